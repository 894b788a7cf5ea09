/*
 * A base activity for the app's screens that prepares shared references once the content view is
 * built and puts an animated loading view below the title bar. It handles API callbacks: code
 * -1303 starts a forced update and -1302 opens the main screen, and a toast follows every
 * callback. It also keeps one lazily created loading dialog, wires pull-to-refresh to doRequest,
 * and passes permission results on to PermissionHelper. Subclasses fill in the empty hooks for
 * logout, dialogs, popups and progress.
 */
package modulebase.ui.activity;

import appres.AppImages;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.dialog.BaseDialog;
import app.dialog.LoadingDialog;
import app.update.UpdateManager;

import appkit.AppNavigator;
import appkit.Logger;
import appkit.PermissionHelper;
import appkit.ToastUtil;

import widget.LoadingView;

import com.library.baseui.activity.BaseCompatBarActivity;

import api.ApiContext;

import ui.popup.BasePopupWindow;

import account.LoginRequester;

public class MBaseActivity extends BaseCompatBarActivity
        implements ApiContext, BaseDialog.DialogCallback, BasePopupWindow.PopupCallback {
    private LoadingDialog dialog;

    protected MBaseActivity activity;

    public BaseApplication application;

    protected boolean isLogin;

    @Override
    protected void contentView(RelativeLayout container) {
        super.contentView(container);
        // activity and application stay null until contentView runs, so members that use them,
        // such as showKeyBoard, only work after this point.
        activity = this;
        application = (BaseApplication) getApplication();
        Logger.log(getLocalClassName());
    }

    @Override
    public void onBack(int w, Object o, String code, String message) {
        // Only these two codes get special handling, and neither returns early, so the toast below
        // still appears after an update or navigation starts.
        switch (w) {
            case -1303:
                //需要更新版本
                UpdateManager.getInstance()
                        .setActivity(this)
                        .setMode(1).start();
                break;
            case -1302:
                //回到主页
                AppNavigator.open(application
                                .getClassByName("MainActivity"),
                        "1");
                break;
        }
        showToast(code, message);
    }

    /**
     * The message is preferred over the code; for example, code "500" with an empty message shows
     * "500", and if both are empty no toast appears.
     */
    private void showToast(String code, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        } else if (!TextUtils.isEmpty(code)) {
            ToastUtil.show(code);
        }
    }

    public class RefreshListener implements
            SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Each swipe re-runs the inherited request, so a subclass's doRequest decides what a
            // refresh reloads.
            doRequest();
        }
    }

    protected void setLayoutRefresh(SwipeRefreshLayout refresh) {
        refresh.setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected void loadingInit(RelativeLayout container) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // With a bar present, the loading view fills the space under it; without one, it fills the
        // whole container.
        if (barView != null) {
            params.addRule(RelativeLayout.BELOW, barView.getId());
        }
        // LoadingView needs exactly three images, so any override of getLoadingImg must return at
        // least three ids or the indexing fails.
        int[] loadxml = getLoadingImg();
        LoadingView pv = new LoadingView(this);
        pv.setImages(this, loadxml[0], loadxml[1], loadxml[2]);
        loadingView = pv;
        pv.setLayoutParams(params);
        container.addView(loadingView);
        loadingView.setOnResetLoagding(new LoadingResetListener());
        loadingView.startLoading();
    }

    @Override
    protected int[] getLoadingImg() {
        return new int[]{AppImages.loading1,
                AppImages.loading2,
                AppImages.loading3};
    }

    @Override
    public void onBackProgress(int w, String code, String message,
                               long progress, long max) {

    }

    /**
     * The flag is cleared and the shared logout request is sent before the onLoginExit hook runs,
     * so a subclass sees the logged-out state inside its hook.
     */
    protected void onLoginOut() {
        isLogin = false;
        LoginRequester.logout(null);
        onLoginExit();
    }

    protected void onLoginExit() {

    }

    public void showKeyBoard(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        // The soft-input mode is set on the window held in the activity field, so this call relies
        // on contentView having run first.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * One dialog is reused for the activity's whole life, and a show call while it is already
     * visible does nothing.
     */
    public void dialogShow() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dialogDismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity;
        // if the dialog was never created, this does nothing.
        dialogDismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDialogBack(int code, int state, String... obj) {

    }

    @Override
    public void onPopupBack(int code, int state, Object obj) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then the PermissionHelper singleton gets it so
        // that it can run the waiting permission request.
        PermissionHelper.getInstance().onRequestResult(this, requestCode, permissions, grantResults);
    }
}
