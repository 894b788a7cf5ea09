/*
 * Robolectric tests of the app update flow against a StubServer: the quiet check when MainActivity
 * starts, a check started with setMode(2), the version and upgrade dialogs, the download service
 * and the install intent. Each test sets the release the server offers before it starts an
 * activity. setUp clears the stored hint time and grants storage permissions. tearDown resets
 * UpdateManager and closes the server, so each test starts from the same state.
 */
package app.update;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.AppHost;
import com.app.StubServer;
import com.app.Wait;
import com.app.ui.activity.MainActivity;
import com.zsyf.pharmacy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import appkit.Prefs;
import message.EventMessage;

import app.dialog.LoadingDialog;
import app.dialog.UpgradeDialog;
import app.dialog.VersionDialog;
import modulebase.service.DownloadServise;
import modulebase.ui.activity.MBaseAppUpdateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test; quietCheckHintsOncePerFiveDays then overwrites it with a
        // recent time.
        Prefs.putValue(Prefs.KEY_UPGRADE_HINTS, "");
        // Granted up front so the download can write the apk to external storage without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Collects every EventMessage posted on the default EventBus while it is registered; used to
     * see where the quiet check sends the app next.
     */
    public static class Subscriber {
        final List<EventMessage> events = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            events.add(message);
        }
    }

    @After
    public void tearDown() throws Exception {
        // UpdateManager is a single shared instance, so it is reset after each test to keep the
        // activity and mode set in one test out of the next.
        UpdateManager.getInstance().reset();
        server.close();
    }

    /** J17: the quiet check offers a newer release, which downloads to 100 and is installed. */
    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        // The server offers 1.0.1, which the quiet check is expected to treat as newer.
        server.release("1.0.1", "Fixes the list");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the version dialog from the quiet check is the latest dialog shown.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Fixes the list", ((TextView) notice.findViewById(R.id.messageView)).getText().toString());
        notice.findViewById(R.id.updateButton).performClick();

        // Tapping update is expected to start MBaseAppUpdateActivity with the apk URL, built from
        // the server's files path and the version, in extra arg0.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MBaseAppUpdateActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/files/1.0.1.apk", page.getStringExtra("arg0"));
        // Robolectric does not run real service binding, so the test creates DownloadServise
        // itself from an intent with the same arg0 and registers its binder for bindService.
        Intent bind = new Intent(app, DownloadServise.class).putExtra("arg0", page.getStringExtra("arg0"));
        ServiceController<DownloadServise> service = Robolectric.buildService(DownloadServise.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadServise.class), service.get().onBind(bind));
        // The update page is started from the captured intent.
        Activity update = AppHost.start(page);

        // The page is expected to finish once the download is complete and it has asked for the
        // install.
        Wait.until(() -> update.isFinishing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is a VIEW of the Android package archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "bzyy_yc/file/Pharmacy.apk");
        // The downloaded file at the fixed path bzyy_yc/file/Pharmacy.apk under external storage
        // is expected to be 50000 bytes.
        assertEquals(50000, apk.length());
        main.finish();
    }

    /** Within five days of the last hint the quiet check says nothing and goes on to the main page. */
    @Test
    public void quietCheckHintsOncePerFiveDays() throws Exception {
        server.release("1.0.1", "Fixes the list");
        // 5 × 24 × 3600 × 1000 = 432,000,000 ms, five days, stored as the time of the last hint.
        Prefs.putValue(Prefs.KEY_UPGRADE_HINTS, System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);
        Subscriber subscriber = new Subscriber();
        List<EventMessage> events = subscriber.events;
        // Registered before the activity starts so the first event is not missed, and removed in
        // finally so a failed assertion does not leave it on the shared default bus.
        EventBus.getDefault().register(subscriber);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first event posted is expected to target MainActivity, the sign that the check
            // went straight on to the main page.
            Wait.until(() -> !events.isEmpty());
            assertEquals("MainActivity", events.get(0).target);
            // No dialog may have been shown at all.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** J17: asked by the user with no newer release, the app says it is the latest; a later offer can be declined. */
    @Test
    public void userCheckWithoutNewerReleaseSaysLatest() throws Exception {
        // The server offers 1.0.0, the version the result dialog is then expected to name.
        server.release("1.0.0", "Current");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts a check in mode 2 on the same shared manager that the quiet check uses.
        UpdateManager.getInstance().setActivity(main).setMode(2).start();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您已安装了最新版本！", ((TextView) dialog.findViewById(R.id.notesView)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.contentView)).getText().toString().contains("1.0.0"));
        // No loading dialog may still be showing once the result dialog is up.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof LoadingDialog && shown.isShowing());

        // A later offer in the same dialog can be declined again.
        dialog.findViewById(R.id.updateButton).performClick();
        server.release("1.0.1", "Fixes the list");
        // A second start on the same manager, now that 1.0.1 is offered, is expected to show the
        // same dialog again with its cancel button visible.
        UpdateManager.getInstance().start();
        Wait.until(dialog::isShowing);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancelButton).getVisibility());
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
    }
}
