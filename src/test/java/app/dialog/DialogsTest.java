/*
 * Robolectric tests of the message dialog and the popup menu. Each test drives the views by
 * clicking them and collects, in results, the codes the callbacks report.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zsyf.pharmacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ui.popup.MenuPopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Shared by both tests; JUnit makes a new instance for each test, so it starts empty each
     * time.
     */
    private final List<Integer> results = new ArrayList<>();

    /** J23: each button of the message dialog reports its own code and closes it. */
    @Test
    public void messageDialogButtonsReportCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleAndMessage("提示", "Delete it?");
        // Only the first and third buttons get text, and the test then expects the second button
        // to be GONE.
        dialog.setFirstAndThirdButtonText("取消", "删除");
        dialog.setCallback(new BaseDialog.DialogCallback() {
            @Override
            public void onDialogBack(int requestCode, int resultCode, String... datas) {
                results.add(resultCode);
            }
        });
        dialog.show();
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.thirdButton)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.secondButton).getVisibility());
        // Third button, then first, then cancel; results is expected to be 2, 1, 4, so the third
        // button reports 2, the first reports 1 and a cancel reports 4.
        dialog.findViewById(R.id.thirdButton).performClick();
        assertFalse(dialog.isShowing());
        // Shown again before each action, because each click is expected to close the dialog.
        dialog.show();
        dialog.findViewById(R.id.firstButton).performClick();
        dialog.show();
        dialog.cancel();
        // Runs pending main-looper work, so any callback posted to the main thread has run before
        // results is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList(2, 1, 4), results);
    }

    /** J23: the popup menu dims the screen, reports the option chosen, and undims on dismiss. */
    @Test
    public void menuPopupReportsOption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuPopup popup = new MenuPopup(activity);
        popup.setMessage("Photo");
        // The listener records the option id it receives; tapping the second option is expected to
        // record 1.
        popup.setPopupListener((caller, id, params) -> results.add(id));
        popup.showWithAlpha(activity.getWindow().getDecorView(), Gravity.BOTTOM);
        assertTrue(popup.isShowing());
        // showWithAlpha is expected to dim the window to alpha 0.5, and choosing an option brings
        // it back to 1.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        // contentView is read directly as a field of the popup.
        popup.contentView.findViewById(R.id.secondOption).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singletonList(1), results);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}
