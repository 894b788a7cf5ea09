package base;

import android.app.Activity;

import appkit.AppNavigator;
import modulebase.ui.activity.BaseApplication;

/**
 * The launch screen: opens the main screen and leaves the back stack.
 */
public class BaseLaunchActivity extends Activity {

    protected void launch() {
        AppNavigator.start(((BaseApplication) getApplication()).getClassByName("MainActivity"));
        finish();
    }
}
