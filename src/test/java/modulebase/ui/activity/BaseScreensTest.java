/*
 * Robolectric tests of the base activity's loading, refresh and error handling, plus the main
 * screen's notification reminder. The nested Screen subclass counts each doRequest call the base
 * class makes and exposes its loading view. With these, the tests can check exactly when data is
 * requested. The notification test goes through three launches in order, each one depending on
 * what the one before it stored in Prefs.
 */
package modulebase.ui.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.app.ui.activity.MainActivity;
import com.zsyf.pharmacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.dialog.ConfirmDialog;
import appkit.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Screen adds no behaviour of its own. It only records requests and exposes the inherited
     * loadingView.
     */
    public static class Screen extends MBaseActivity {
        int requests;

        @Override
        protected void doRequest() {
            requests++;
        }

        View loading() {
            return loadingView;
        }
    }

    /** J20: with notifications off the main screen nags once, and its button opens the settings. */
    @Test
    public void notificationNagShowsOncePerFiveDays() {
        Prefs.putValue(Prefs.KEY_NOTIFY_AUTHORITY, ""); // drops the preferences an earlier test cached
        // With notifications switched off on the shadow NotificationManager, the main screen has a
        // reason to show the reminder.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.actionButton).performClick();
        // The dialog's action button sends the user to the app details settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.closeIconButton).performClick();

        // The recorded dialog is cleared, so the next check sees only a dialog from the second
        // launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second launch right away shows nothing, because the first showing was remembered in
        // Prefs.
        assertNull(ShadowDialog.getLatestDialog());

        // The stored time is set six days back, 6 × 24 × 3600 × 1000 = 518,400,000 ms, and the
        // next launch shows the dialog again.
        Prefs.putValue(Prefs.KEY_NOTIFY_AUTHORITY, System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    /** J22: the loading layer asks for the data, on start and on each tap, and so does a pull. */
    @Test
    public void loadingLayerAndRefreshRequestData() throws Exception {
        // Only create() runs here, so the base class's request comes from setContentView below and
        // not from later lifecycle steps.
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        screen.setContentView(R.layout.activity_main, true);
        // Passing true to setContentView adds the loading layer and makes the first request right
        // away.
        assertEquals(1, screen.requests);
        assertEquals(View.VISIBLE, screen.loading().getVisibility());
        screen.loading().performClick();
        assertEquals(2, screen.requests);
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(screen);
        screen.setLayoutRefresh(refresh);
        // SwipeRefreshLayout keeps its listener in the private mListener field. Reading that field
        // and calling onRefresh stands in for a user's pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(3, screen.requests);
    }

    /** J22: onBack -1302 opens the main screen with "1"; other codes toast the message, else the code. */
    @Test
    public void onBackCodes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setContentView(R.layout.activity_main);
        // Code -1302 opens the main screen with extra "arg0" set to "1". The remaining arguments
        // are null and not needed.
        screen.onBack(-1302, null, null, null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("arg0"));
        // A non-empty message is shown as the toast.
        screen.onBack(500, null, "E500", "Server busy");
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
        // With an empty message, the toast shows the code string "E500" instead.
        screen.onBack(500, null, "E500", "");
        assertEquals("E500", ShadowToast.getTextOfLatestToast());
    }
}
