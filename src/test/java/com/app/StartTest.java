/*
 * Follows the launch flow from LaunchActivity with a visitor that does nothing. It checks that the
 * flow ends on a live MainActivity showing its title and all six entry buttons.
 */
package com.app;

import android.app.Activity;
import android.widget.TextView;

import com.app.ui.activity.MainActivity;
import com.app.ui.activity.launch.LaunchActivity;
import com.zsyf.pharmacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEndsOnTheMainScreen() {
        Activity last = AppHost.follow(LaunchActivity.class, new AppHost.Visitor() {
            @Override
            public void reached(Activity activity) {
            }
        });
        assertTrue(last instanceof MainActivity);
        assertFalse(last.isFinishing());
        assertEquals("Pharmacy", ((TextView) last.findViewById(R.id.barTitle)).getText().toString());
        for (int id : new int[]{R.id.meetingButton, R.id.pickerButton, R.id.takeMediaButton,
                R.id.takeMedia5Button, R.id.previewCameraButton, R.id.previewCamera2Button}) {
            // isShown also requires every ancestor to be visible and the view to be attached, so a
            // button inside a hidden container fails here.
            assertTrue(last.findViewById(id).isShown());
        }
    }
}
