/*
 * Shows short toasts through one shared Toast, cancelling the one on screen before each new
 * message.
 */
package appkit;

import android.view.Gravity;
import android.widget.Toast;

/**
 * 全局单实例吐丝
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(String msg) {
        showWithGravity(msg, Gravity.BOTTOM);
    }

    public static void showWithGravity(String msg, int gravity) {
        if (toast == null) {
            try {
                toast = Toast.makeText(modulebase.ui.activity.BaseApplication.appContext, msg, Toast.LENGTH_SHORT);
                if (gravity == Gravity.BOTTOM){
                    // Bottom toasts sit 100 px above the edge; other gravities get no offset.
                    toast.setGravity(gravity, 0, 100);
                }else{
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            } catch (Exception e) {
            }
        } else {
            // With the field cleared, the recursive call takes the first branch, so it recurses
            // only once.
            toast.cancel();
            toast = null;
            showWithGravity(msg, gravity);
        }
    }
}
