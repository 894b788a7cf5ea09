package base;

import android.Manifest;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import appkit.PermissionHelper;

/**
 * A full-screen camera screen that asks for the camera and storage first.
 */
public class CameraBaseActivity extends Activity {

    /** Runs before setContentView. */
    protected void prepareWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        PermissionHelper.getInstance().requestAll(this, 1, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
