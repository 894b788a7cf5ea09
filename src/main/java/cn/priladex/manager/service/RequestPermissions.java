/*
 * Requests the runtime permissions the AVD engine needs and turns the individual answers into one
 * aggregate result. All state is static, including the permission list, the requester bound to the
 * current Activity, the grant status, an answer counter and the subscriptions, so every Helper
 * from permissionHelper() works on the same data. requestAll() asks for each listed permission and
 * counts answers in check(). Once all answers have arrived it posts one Permission message on
 * RxBus carrying GRANTED or REFUSE. A PermissionRequestCallback can follow the individual results.
 */
package cn.priladex.manager.service;

import permission.PermissionRequester;
import permission.PermissionResult;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.priladex.avd.Tlog;
import cn.priladex.manager.bean.RxBusMsgObj;
import cn.priladex.manager.util.RxBus;

import rx.disposable.CompositeDisposable;

import functional.ThrowingConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Request permission.
 */
public class RequestPermissions {

    /**
     * Built once by permissionHelper(); its size is the number of answers requestAll() waits for
     * before posting.
     */
    private static List<String> permissionList;
    /**
     * Answers received in the current requestAll() round; reset at the start of each round and
     * after the result is posted.
     */
    private static int permissionNum;
    /**
     * Aggregate status: becomes GRANTED only when every listed permission is granted. A denial
     * during requestAll() pulls it back to REFUSE or NO_LONGER_ASK.
     */
    private static PermissionCode isGranted = PermissionCode.REFUSE;
    private static Activity activity;
    private static PermissionRequestCallback callback;
    private static PermissionRequester rxPermissions;
    private static CompositeDisposable disposable = new CompositeDisposable();
    private static Helper helper;

    private RequestPermissions() {

    }

    private static class Builder {
        private static final RequestPermissions INSTANCE = new RequestPermissions();
    }

    public static RequestPermissions getInstance() {
        return Builder.INSTANCE;
    }

    /**
     * Permission helper.
     *
     * @param activity the activity
     * @return the helper
     */
    public static Helper permissionHelper(Activity activity) {
        // Five permissions: camera, microphone, read and write storage, and phone state. The list
        // survives dispose().
        if (permissionList == null) {
            permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.CAMERA);//相机
            permissionList.add(Manifest.permission.RECORD_AUDIO);//麦克风
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);//(日志)读存储
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//(日志)写存储
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        // A new requester is created only when the Activity changes, so repeated calls with the
        // same Activity reuse it.
        if (RequestPermissions.activity != activity) {
            RequestPermissions.activity = activity;
            rxPermissions = new PermissionRequester(activity);
        }
        // A fresh Helper on each call, but every Helper reads and writes the same static fields.
        helper = new Helper();
        return helper;
    }

    /**
     * Dispose.
     */
    public void dispose() {
        // Resetting the status to REFUSE and the counter to 0 makes a later requestAll() ask
        // again. permissionHelper() must supply an Activity again before new requests.
        activity = null;
        callback = null;
        rxPermissions = null;
        helper = null;
        permissionNum = 0;
        isGranted = PermissionCode.REFUSE;
        disposable.clear();
        LogHelper.getInstance().appendLog("┣   cn.priladex.manager.service :: RequestPermissions.dispose()").printLog();
    }

    /**
     * Is granted.
     *
     * @return the permission code
     */
    public PermissionCode isGranted() {
        // Returns the last aggregate status, which stays REFUSE until a grant completes the list.
        return isGranted;
    }

    /**
     * Is granted.
     *
     * @param context    the context
     * @param permission the permission
     * @return the boolean
     */
    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dynamic permission request code.
     */
    public enum PermissionCode {
        GRANTED,
        REFUSE,
        /**
         * Set when a permission is denied and the system would not show a rationale for it.
         */
        NO_LONGER_ASK;
    }

    /**
     * Permission request callback.
     */
    public interface PermissionRequestCallback {

        /**
         * Rx permissions request callback.
         *
         * @param permission the permission
         */
        void onRequestCallback(PermissionResult permission);

        /**
         * Refused.
         *
         * @param permission the permission
         */
        void onRefused(String permission);

        /**
         * No longer ask.
         *
         * @param permission the permission
         */
        void onNoLongerAsk(String permission);

        /**
         * Granted.
         *
         * @param permission the permission
         */
        void onGranted(String permission);
    }

    public interface PermissionRequestTotalCallback {
        void onRequest(boolean isGranted);
    }

    public static class Helper {
        /**
         * Recreates the requester from the stored Activity when it is null; returns null if no
         * Activity is stored.
         */
        private PermissionRequester objCheck() {
            if (rxPermissions == null && activity != null) {
                rxPermissions = new PermissionRequester(activity);
            }
            return rxPermissions;
        }

        public boolean isGranted(String permission) {
            objCheck();
            return rxPermissions.isGranted(permission);
        }

        /**
         * Stops at the first permission not granted; an empty list yields true.
         */
        public boolean isGranted(List<String> permissions) {
            objCheck();
            for (String permission : permissions) {
                boolean isGranted = rxPermissions.isGranted(permission);
                if (!isGranted) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Request.
         *
         * @param permission the permission
         * @param callback   the callback
         */
        @SuppressLint("CheckResult")
        public void request(String permission, PermissionRequestCallback callback) {
            // Each subscription is kept, so dispose() disposes every pending request.
            disposable.add(objCheck().requestEach(permission)
                    .subscribe(new ThrowingConsumer<PermissionResult>() {
                        @Override
                        public void accept(PermissionResult permission) {
                            // After any grant the whole list is re-checked, so the status becomes
                            // GRANTED on the answer that completes the list, whatever the order.
                            if (permission.granted) {
                                if (isGranted(permissionList)) {
                                    isGranted = PermissionCode.GRANTED;
                                }

                                // A granted write-storage permission is announced on RxBus by
                                // itself, apart from the aggregate result.
                                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    //发送写存储权限消息
                                    RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Permission_Write_External_Storage));
                                }
                            }

                            // onRequestCallback sees the raw result first, then exactly one of
                            // onGranted, onRefused or onNoLongerAsk runs. A denial with a
                            // rationale available counts as refused; one without counts as no
                            // longer ask.
                            if (callback != null) {
                                callback.onRequestCallback(permission);
                                if (permission.granted) {
                                    Tlog.d("RequestPermissions", permission.name + " ->  granted");
                                    callback.onGranted(permission.name);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    Tlog.d("RequestPermissions", permission.name + " ->  refused");
                                    callback.onRefused(permission.name);
                                } else {
                                    Tlog.d("RequestPermissions", permission.name + " ->  noLongerAsk");
                                    callback.onNoLongerAsk(permission.name);
                                }
                            }

                        }
                    }));
        }

        /**
         * Request.
         *
         * @param callback    the callback
         * @param permissions the permissions
         */
        @SuppressLint("CheckResult")
        public void request(PermissionRequestCallback callback, String... permissions) {
            for (String permission : permissions) {
                request(permission, callback);
            }
        }

        /**
         * Request all.回调 {@link PermissionRequestCallback}
         */
        public void requestAll() {
            permissionNum = 0;
            LogHelper.getInstance().appendLog("┃\n┃\t┣  cn.priladex.manager.service :: RequestPermissions.init()").printLog();
            // An already granted set is reported at once without asking again.
            if (isGranted == PermissionCode.GRANTED) {
                RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Permission, PermissionCode.GRANTED));
            } else {
                for (String permission : permissionList) {
                    // Every answer advances the counter through check(). A denial first downgrades
                    // the aggregate status.
                    request(permission, new PermissionRequestCallback() {

                        @Override
                        public void onGranted(String permission) {
                            check();
                        }

                        @Override
                        public void onRefused(String permission) {
                            isGranted = PermissionCode.REFUSE;
                            check();
                        }

                        @Override
                        public void onRequestCallback(PermissionResult permission) {

                        }

                        @Override
                        public void onNoLongerAsk(String permission) {
                            isGranted = PermissionCode.NO_LONGER_ASK;
                            check();
                        }
                    });
                }
            }
        }

        private void check() {
            permissionNum++;
            // 发消息
            if (permissionNum == permissionList.size()) {
                permissionNum = 0;
                if (isGranted == PermissionCode.GRANTED) {
                    RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Permission, PermissionCode.GRANTED));
                } else {
                    RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Permission, PermissionCode.REFUSE));
                }
            }
        }
    }
}
