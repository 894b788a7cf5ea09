/*
 * Base for pager pages that call the API layer and show dialogs. It draws a full-frame loading
 * view in three colours, wires pull-to-refresh to loadData, and handles API callbacks. onBack
 * reacts to two special action codes before it toasts the result message, preferring code over
 * msg. Subclasses can override getLoadingColors, but the array must hold at least three entries
 * because initLoadingView reads indexes 0 to 2.
 */
package modulebase.ui.pages;

import res.LoadingColors;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import app.dialog.BaseDialog;

import app.update.UpdateManager;

import appkit.AppNavigator;
import appkit.ToastUtil;

import widget.LoadingView;

import viewpage.BaseViewPage;

import modulebase.ui.activity.BaseApplication;

import api.ApiContext;

public abstract class MBaseViewPage extends BaseViewPage implements ApiContext, BaseDialog.DialogCallback {

    /**
     * Shared application instance, used to look up activity classes by name.
     */
    protected BaseApplication router = BaseApplication.instance;

    /**
     * 设置加载框颜色
     */
    protected int[] getLoadingColors() {
        return new int[]{LoadingColors.color1, LoadingColors.color2, LoadingColors.color3};
    }

    @Override
    protected void initLoadingView(RelativeLayout frame) {
        // The loading view covers the frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int[] colors = getLoadingColors();
        LoadingView view = new LoadingView(context);
        view.initColors(context, colors[0], colors[1], colors[2]);
        loadingView = view;
        view.setLayoutParams(params);
        frame.addView(loadingView);
        loadingView.setOnResetLoagding(new BaseViewPage.ResetLoadingListener());
        loadingView.startLoading();
    }

    protected void setLayoutRefresh(SwipeRefreshLayout refresh) {
        refresh.setOnRefreshListener(new RefreshListener());
    }

    //  下拉刷新回调
    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            loadData();
        }
    }

    @Override
    public void onBack(int action, Object result, String msg, String code) {
        switch (action) {
            case -1302:

                AppNavigator.startActivity(router.getClassByName("MainActivity"), "1");
                break;
            case -1303:

                // The page's context is cast to Activity here, so this branch needs a page created
                // with an Activity context.
                UpdateManager.getInstance()
                        .setActivity((Activity) context)
                        .setMode(1)
                        .start();
                break;

        }
        // Runs for every action, including the two handled above.
        showMessage(msg, code);
    }

    @Override
    public void onBackProgress(int status, String msg, String code, long total, long current) {
    }

    /**
     * 显示错误信息，优先显示code
     */
    private void showMessage(String msg, String code) {
        // Example: code "E01" with msg "failed" shows E01, an empty code with msg "failed" shows
        // failed, and both empty shows nothing.
        if (!TextUtils.isEmpty(code)) {
            ToastUtil.show(code);
        } else if (!TextUtils.isEmpty(msg))
            ToastUtil.show(msg);
    }

    @Override
    public void onDialogBack(int dialog, int position, String... msg) {
    }

}
