/*
 * Asks the server for the latest app version and reacts according to the chosen mode. A forced
 * update always wins; otherwise mode 1 either opens the main page or shows an upgrade notice, and
 * mode 2 shows an upgrade dialog saying whether an upgrade is needed. Callers set the activity and
 * mode on the shared instance. initRequest builds the request body, and doRequest sends it and
 * passes the response object to handleResult, which reads both fields. Dialogs are created lazily
 * against the current activity and then reused; setActivity and reset dismiss them when the
 * activity changes or goes away.
 */
package app.update;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog.AppUpdateDialog;
import app.dialog.LoadingDialog;
import app.dialog.UpgradeDialog;
import app.dialog.VersionDialog;

import appkit.AppInfo;
import appkit.Prefs;
import appkit.ToastUtil;

import java.util.Date;

import modulebase.net.req.app.AppUpdateReq;
import modulebase.net.res.MBaseResultObject;
import modulebase.net.res.app.AppRes;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import api.ApiContext;
import request.BaseRequester;
import request.ResponseCallback;

import message.EventMessage;
import utils.FileSizeUtils;
import date.DateUtil;
import org.greenrobot.eventbus.EventBus;

/********************************************************
 @类名 版本管理
 *********************************************************/
public class UpdateManager extends BaseRequester {
    /**
     * Shared instance built by getInstance; setActivity and setMode return this field rather than
     * this, so their calls chain on it.
     */
    private static UpdateManager instance;
    private AppUpdateReq request;

    private VersionDialog noticeDialog;
    private AppUpdateDialog forceUpdateDialog;
    private LoadingDialog loadingDialog;
    private UpgradeDialog updateDialog;
    /**
     * Read by doRequest (only 2 shows loading) and by handleResult (1 and 2 pick the branch; other
     * values only dismiss loading).
     */
    private int mode;
    private Activity activity;

    public UpdateManager(ApiContext context) {
        super(context);
    }

    private void showLoading() {
        // Each dialog method returns early when there is no live activity, because a dialog needs
        // a window that has not started finishing.
        if (this.activity == null) return;
        if (this.activity.isFinishing()) return;
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(activity);

        if (loadingDialog.isShowing()) return;

        loadingDialog.show();
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            // Built with a null ApiContext.
            instance = new UpdateManager(null);
        }
        return instance;
    }

    /***距上次提示超过5天才再次提示*/
    private boolean shouldPrompt() {
        // Holds the epoch-millisecond string that handleResult writes when it shows the notice; an
        // empty value means no notice has been shown yet, so prompt.
        String time = Prefs.getString(Prefs.KEY_UPGRADE_HINTS);
        if (TextUtils.isEmpty(time)) return true;

        Date currentDate = new Date(System.currentTimeMillis());
        // 0L is passed as the fallback for a value that cannot be parsed, which dates the last
        // prompt at the epoch and lets the prompt through.
        Date lastDate = new Date(FileSizeUtils.parseLong(time, 0L));
        long totalDays = DateUtil.daysBetween(lastDate, currentDate);
        // Strictly greater than five, so a result of 5 still suppresses the notice and 6 allows
        // it.
        return totalDays > 5;
    }

    /**
     * Posts a type-1 EventMessage aimed at "MainActivity" on the default EventBus; whatever
     * subscriber handles it does the navigation.
     */
    private void openMainPage() {
        EventMessage message = new EventMessage();
        message.type = 1;
        message.setTarget("MainActivity");
        EventBus.getDefault().post(message);
    }

    private void handleResult(AppRes info) {
        // Dismissed first, so the loading dialog closes even when info is null or no branch
        // applies.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (info == null) {
            return;
        }
        /***强制升级*/
        if (info.forceUpdate != null && info.forceUpdate) {
            // A forced update ignores the mode and the version comparison.
            showForceUpdate(info);
            return;
        }
        /***选择升级（新版本号）*/
        int currentVersion = FileSizeUtils
                .parseInt(AppInfo.getInstance().getVersionCode(), 0);

        // The server version name loses its dots and is compared as a number with the installed
        // version code; for example "2.1.3" becomes 213, and a version code of 212 counts as
        // older.
        String newAppVersion = info.appVersion.replace(".", "");
        int appVersion = FileSizeUtils.toInt(newAppVersion);
        String versionName = AppInfo.getInstance().getVersionName();

        switch (mode) {
            case 1:
                if (currentVersion >= appVersion) {
                    openMainPage();
                } else {
                    if (shouldPrompt()) {
                        // The timestamp is stored before the notice shows, so checks over the next
                        // five days go straight to the main page.
                        Prefs.putValue(Prefs.KEY_UPGRADE_HINTS, String.valueOf(System.currentTimeMillis()));
                        showNotice(info);
                    } else {
                        openMainPage();
                    }
                }
                break;
            case 2:
                if (currentVersion >= appVersion) {
                    // Index 1 with the installed version name shows the up-to-date case; index 2
                    // below shows the upgrade case with the server info.
                    showUpdate(1, null, versionName);
                } else {
                    showUpdate(2, info, null);
                }
                break;
        }
    }

    /**
     * Closes only the loading and upgrade dialogs; dismissAll covers loading, forced-update and
     * notice.
     */
    private void dismissDialogs() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (updateDialog != null)
            updateDialog.dismiss();
    }

    /********************************************************
     @名称 显示强制升级
     *********************************************************/
    private void showForceUpdate(AppRes res) {
        if (this.activity == null) return;
        if (this.activity.isFinishing()) return;
        if (forceUpdateDialog == null) {
            forceUpdateDialog = new AppUpdateDialog(activity);
        }
        // A dialog already on screen keeps its earlier data and is not refilled with res.
        if (forceUpdateDialog.isShowing()) return;

        forceUpdateDialog.setAppInfo(res);
        forceUpdateDialog.show();
    }

    /********************************************************
     @名称 显示选择升级
     *********************************************************/
    private void showUpdate(int index, AppRes info, String appVersion) {
        if (this.activity == null) return;
        if (this.activity.isFinishing()) return;
        if (updateDialog == null)
            updateDialog = new UpgradeDialog(activity);

        if (updateDialog.isShowing()) return;
        updateDialog.configure(index, info, appVersion);
        updateDialog.show();
    }

    /********************************************************
     @名称 显示升级提示
     *********************************************************/
    private void showNotice(AppRes appInfo) {
        if (this.activity == null) return;
        if (this.activity.isFinishing()) return;
        if (noticeDialog == null) {
            noticeDialog = new VersionDialog(activity);
        }
        if (noticeDialog.isShowing()) return;

        noticeDialog.setAppInfo(appInfo);
        noticeDialog.show();
    }

    private void dismissAll() {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        if (forceUpdateDialog != null)
            forceUpdateDialog.dismiss();

        if (noticeDialog != null)
            noticeDialog.dismiss();

    }

    /********************************************************
     @名称 公共方法
     *********************************************************/
    public UpdateManager setActivity(Activity activity) {
        // Dismisses dialogs only when switching to a different activity; passing the same activity
        // again leaves them open.
        if (this.activity != null && this.activity != activity) {
            dismissDialogs();
        }

        this.activity = activity;
        return instance;
    }

    public UpdateManager setMode(int mode) {
        this.mode = mode;
        return instance;
    }

    @Override
    protected void initRequest() {
        // A fresh request object is registered here, and doRequest sends this same field.
        request = new AppUpdateReq();
        setRequest(request);
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        if (mode == 2) {
            // Only mode 2 shows the loading dialog while the call is in flight.
            showLoading();
        }
        UpdateApi api = retrofit.create(UpdateApi.class);
        Call<MBaseResultObject<AppRes>> call = api.checkUpdate(getHeaders(), request);
        call.enqueue(new ResponseCallback<MBaseResultObject<AppRes>>(this, request) {
            @Override
            public Object parseResponse(Response<MBaseResultObject<AppRes>> response) {
                MBaseResultObject<AppRes> result = response.body();
                // handleResult runs inside parseResponse, so the dialogs update from the callback;
                // the list part of the result is what gets returned.
                handleResult(result.obj);
                return result.list;
            }

            @Override
            public int onFailed(int type, String error) {
                // Failure and error both close the loading, forced-update and notice dialogs; only
                // failure also shows a toast.
                dismissAll();
                ToastUtil.show("获取版本信息失败");
                return 34477;
            }

            @Override
            public int onError(int type) {
                dismissAll();
                return 78714;
            }
        });
    }

    /********************************************************
     @名称    重置
     *********************************************************/
    public void reset() {
        // Both dismiss methods run so that all four dialogs close. Clearing the references then
        // makes the next show build fresh dialogs against whatever activity is set next.
        dismissDialogs();
        dismissAll();

        updateDialog = null;
        loadingDialog = null;
        forceUpdateDialog = null;
        noticeDialog = null;
        activity = null;
    }
}
