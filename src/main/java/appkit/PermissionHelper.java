/*
 * Checks and requests Android runtime permissions and turns the outcome into one state code: 0
 * granted, 1 request sent, 2 denied, 3 manual grant needed. The request methods walk a permission
 * array in order and stop at the first one not granted. If that one is merely denied, it and every
 * later one are asked for in one system request. The answer comes back only through
 * onRequestResult, which uses the stored request times and reports to the current listener or,
 * without one, may show a dialog that can open app settings. The instance, listener and times are
 * shared by every caller of getInstance.
 */
package appkit;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {

    private static PermissionHelper instance;

    /**
     * Set by requestAllWithListener and cleared by requestAll. onRequestResult and the dialog
     * callback report to whichever listener is current.
     */
    private PermissionListener listener;
    /**
     * Maps each permission name to the millisecond it was last requested; replaced with an empty
     * map at the start of each request run.
     */
    private Map<String, Long> requestTimes = new HashMap<>();

    public static PermissionHelper getInstance() {
        if (instance == null)
            instance = new PermissionHelper();
        return instance;
    }

    /**
     * 检查权限，是否已授权
     *
     * @return 0:已授权; 1:需授权; 2:禁止授权,-2权限请求直接返回了,Android已禁用此权限; 3:需要手动授权,-2权限请求直接返回了,Android已禁用此权限;
     */
    private int checkPermission(Activity activity, String permission) {
        // Denied maps to 1, and granted to 0. An app-op denial returned within 10 ms is classed as
        // 3, meaning a manual grant is needed, and a slower one as 2.
        int state = 0;
        long start = System.currentTimeMillis();
        int val = ContextCompat.checkSelfPermission(activity, permission);
        long end = System.currentTimeMillis();
        switch (val) {
            case PackageManager.PERMISSION_DENIED:
                Logger.logWithTag("授权", "要授权:" + permission);
                state = 1;
                break;
            case PermissionChecker.PERMISSION_DENIED_APP_OP:
                if (end - start < 10) {
                    Logger.logWithTag("授权", "要去手动授权:" + permission);
                    state = 3;
                } else {
                    Logger.logWithTag("授权", "取消授权:" + permission);
                    state = 2;
                }
                break;
            case PackageManager.PERMISSION_GRANTED:
                Logger.logWithTag("授权", "已授权:" + permission);
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * 请求权限
     *
     * @return 0:已授权; 1:请求授权; 2:禁止授权; 3:需要手动授权;
     */
    private int requestPermissionAt(Activity activity, int requestCode, int position, String... permissionGroup) {
        // Uses the same state mapping as checkPermission. When denied, it requests this permission
        // and every one after it in a single call.
        int state = 0;
        long start = System.currentTimeMillis();
        // position must be a valid index into permissionGroup.
        String permission = permissionGroup[position];
        int val = PermissionChecker.checkSelfPermission(activity, permission);
        long end = System.currentTimeMillis();
        switch (val) {
            case PackageManager.PERMISSION_DENIED:
                Logger.logWithTag("授权", "要授权:" + permission);
                int size = permissionGroup.length;
                // Sized for the rest of the array: with [A, B, C] and position 1 denied, request
                // becomes [B, C].
                String[] request = new String[size - position];
                int index = 0;
                for (int i = position; i < size; i++) {
                    String req = permissionGroup[i];
                    long time = System.currentTimeMillis();
                    // Each request time is recorded so onRequestResult can spot an instant denial.
                    requestTimes.put(req, time);
                    request[index++] = req;
                }
                Logger.logWithTag("授权", JsonUtil.toJson(request));
                //请求授权剩余的全部权限
                ActivityCompat.requestPermissions(activity, request, requestCode);
                state = 1;
                break;
            case PermissionChecker.PERMISSION_DENIED_APP_OP:
                if (end - start < 10) {
                    Logger.logWithTag("授权", "要去手动授权:" + permission);
                    state = 3;
                } else {
                    Logger.logWithTag("授权", "取消授权:" + permission);
                    state = 2;
                }
                break;
            case PackageManager.PERMISSION_GRANTED:
                Logger.logWithTag("授权", "已授权:" + permission);
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * @param type 1: 提示框，带取消和去授权按钮; 2: 授权框，带确定按钮
     */
    public void showRationale(int type, Activity activity, String request) {
        // A null or empty text falls back to a default message.
        if (TextUtils.isEmpty(request))
            request = "需要进行此操作，要去授权";
        final MessageDialog d = new MessageDialog(activity);
        switch (type) {
            case 1:
                d.setTitleAndMessage("提示", request);
                d.setMessageGravity(Gravity.CENTER);
                d.setFirstAndThirdButtonText("取消", "去授权");

                break;
            case 2:
                d.setSecondButtonVisible(true);
                d.setTitleAndMessage("授权", request);
                d.setSecondButtonText("确定");
                break;
        }
        // Both dialog types share one callback bound to this activity.
        d.setCallback(new DialogCallback(activity));
        d.show();
    }

    /**
     * 是否拥有权限
     */
    public boolean hasAllPermissions(Activity activity, String... permissionGroup) {
        boolean has = true;
        // Stops at the first permission whose state is not 0. An empty array yields true.
        for (int i = 0; i < permissionGroup.length; i++) {
            int state = checkPermission(activity, permissionGroup[i]);
            if (state != 0) {
                has = false;
                break;
            }
        }
        return has;
    }

    /**
     * 请求授权，无回调
     *
     * @return 0:已授权; 1:请求授权; 2:禁止授权; 3:需要手动授权;
     */
    public int requestAll(Activity activity, int requestCode, String... permissions) {
        // Clearing the listener sends the later result to the rationale branch of onRequestResult
        // instead of to an earlier caller.
        listener = null;
        requestTimes = new HashMap<>();
        int state = 0;
        // Returns 0 only when every permission is granted or the array is empty. Otherwise it
        // returns the first non-zero state, where 1 means the system request is pending.
        for (int i = 0, length = permissions.length; i < length; i++) {
            state = requestPermissionAt(activity, requestCode, i, permissions);
            if (state != 0)
                break;

        }
        Logger.log("state=" + state);
        return state;
    }

    /**
     * 请求授权，有回调
     */
    public void requestAllWithListener(Activity activity, PermissionListener listener, int requestCode, String... permissionGroup) {
        // Without a listener nothing is checked or requested.
        if (listener == null)
            return;
        int state = 0;
        requestTimes = new HashMap<>();
        this.listener = listener;
        for (int i = 0, length = permissionGroup.length; i < length; i++) {
            state = requestPermissionAt(activity, requestCode, i, permissionGroup);
            if (state != 0)
                break;
        }
        // State 1 waits for onRequestResult, while 0, 2 and 3 are reported at once.
        if (state != 1)
            listener.onPermissionResult(state, requestCode);
    }

    /**
     * 处理授权请求结果
     */
    public void onRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // grantResults must be at least as long as permissions. Empty arrays mean the request was
        // interrupted, which counts as a denial.
        int length = permissions.length;
        int[] grantStates = new int[length];
        int state = length == 0 ? 2 : 0;
        // Granted maps to 0 and denied to 2, or to 3 when the denial comes within 500 ms of the
        // stored request time. Any other result stays 0.
        for (int i = 0; i < length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            switch (grantResult) {
                case PackageManager.PERMISSION_GRANTED:
                    grantStates[i] = 0;
                    break;
                case PackageManager.PERMISSION_DENIED:
                    grantStates[i] = 2;
                    Long time = requestTimes.get(permission);
                    if (time != null && System.currentTimeMillis() - time < 500)
                        grantStates[i] = 3;
                    break;
            }
        }
        // A 2 wins over a 3 because the loop stops on 2 but keeps going after 3: [0, 3, 2] gives
        // 2, and [3, 0] gives 3.
        for (int i = 0; i < length; i++) {
            if (grantStates[i] == 2) {
                state = 2;
                break;
            } else if (grantStates[i] == 3)
                state = 3;
        }
        Logger.log("state=" + state);
        // With no listener only state 3 has an effect, showing a type 1 dialog; other states end
        // silently.
        if (listener == null && state == 3) {
            String request = "您需要手动去授权，无此权限，无法进行操作";
            showRationale(1, activity, request);
            return;
        }
        if (listener == null)
            return;
        listener.onPermissionResult(state, requestCode);
    }

    /**
     * Implemented by callers of requestAllWithListener. onSettingsReturn reports whether app
     * settings were opened from the dialog.
     */
    public interface PermissionListener {
        void onPermissionResult(int state, int requestCode);

        void onSettingsReturn(boolean isRequestSettings);
    }

    class DialogCallback implements BaseDialog.DialogCallback {
        private Activity activity;

        public DialogCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onDialogBack(int which, int type, String... args) {
            // This type is the value passed back by the dialog, not the showRationale type; 2
            // opens the app settings screen.
            if (type == 2)
                AppNavigator.openAppSettings(activity);
            if (listener == null)
                return;
            listener.onSettingsReturn(type == 2);
        }
    }
}
