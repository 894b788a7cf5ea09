/*
 * Drives the PermissionHelper singleton against Robolectric activities. A request is recorded on
 * the shadow activity, and the test then feeds answers back through onRequestResult as the system
 * would. The listener copies each result code into state, where -1 means no answer yet, 0 all
 * granted and 2 refused, as the assertions expect.
 */
package appkit;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;

import com.zsyf.pharmacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.MessageDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final PermissionHelper helper = PermissionHelper.getInstance();
    private final String[] storage = PermissionConstants.STORAGE_PERMISSIONS;
    private int state = -1;

    private final PermissionHelper.PermissionListener listener = new PermissionHelper.PermissionListener() {
        @Override
        public void onPermissionResult(int result, int requestCode) {
            state = result;
        }

        @Override
        public void onSettingsReturn(boolean isRequestSettings) {
        }
    };

    /** J21: missing permissions are requested together; the answer reaches the listener. */
    @Test
    public void requestsMissingPermissionsAndReportsAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.requestAllWithListener(activity, listener, 180, storage);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        assertEquals(-1, state);

        helper.onRequestResult(activity, 180, storage, new int[]{0, 0});
        assertEquals(0, state);
        // Time passes before this denial so that it is not the instant denial that the second test
        // turns into the settings prompt; here it is reported as 2.
        Thread.sleep(600);
        helper.onRequestResult(activity, 180, storage, new int[]{0, -1});
        assertEquals(2, state);
        // An interrupted request brings empty arrays: not a grant.
        state = -1;
        // State is reset first, so the 2 checked next comes from this empty answer and not from
        // the previous one.
        helper.onRequestResult(activity, 180, new String[0], new int[0]);
        assertEquals(2, state);
    }

    /** An instant denial means "never ask again": without a listener the rationale opens settings. */
    @Test
    public void instantDenialLeadsToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No storage permission is granted, so requestAll returns 1; no listener is set, so the
        // denial below goes to the rationale dialog.
        assertEquals(1, helper.requestAll(activity, 7, storage));
        helper.onRequestResult(activity, 7, storage, new int[]{-1, -1});
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // The dialog's third button is expected to open the app details settings screen, which the
        // next started intent shows.
        dialog.findViewById(R.id.thirdButton).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Granted permissions are reported at once, without a request. */
    @Test
    public void grantedPermissionsAnswerAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(storage);
        assertTrue(helper.hasAllPermissions(activity, storage));
        // Only one of the granted permissions is asked for; the listener gets 0 straight away,
        // with no onRequestResult call.
        helper.requestAllWithListener(activity, listener, 180, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(0, state);
    }
}
