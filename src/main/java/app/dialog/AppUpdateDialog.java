/*
 * Shows a non-cancelable update prompt whose single button dismisses it and asks the host activity
 * for storage permissions. When permission is granted and the stored app info has a download URL,
 * it opens the update page with that URL, version and release notes. setAppInfo must run before
 * the button is clicked, because the permission callback reads appInfo. The context must be an
 * MBaseActivity.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import res.AnimationStyles;
import res.AppIds;
import res.AppLayouts;

import appkit.AppNavigator;
import appkit.PermissionConstants;
import appkit.PermissionHelper;
import appkit.ToastUtil;

import modulebase.net.res.app.AppRes;
import modulebase.ui.activity.MBaseActivity;
import modulebase.ui.activity.MBaseAppUpdateActivity;
import modulebase.ui.view.button.CommonButton;

public class AppUpdateDialog extends BaseDialog{

    private Context context;
    private AppRes appInfo;
    private CommonButton updateButton;

    public AppUpdateDialog(Context context) {
        super(context, AnimationStyles.DIALOG_THEME_ALT);
        this.context = context;
    }
    private void bindViews() {
        updateButton = (CommonButton) findViewById(AppIds.appUpdateButton);
        updateButton.setOnClickListener(this);
    }

    /**
     * Besides storing the info, this locks the dialog so back presses and outside touches cannot
     * close it.
     */
    public void setAppInfo(AppRes res){
        this.appInfo = res;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        dismiss();
        // Dismisses first, so the prompt is gone before any permission UI appears; 180 is the
        // request code handed to the helper.
        PermissionHelper.getInstance().requestAllWithListener((MBaseActivity) context, new UpdateCallback(), 180, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.APP_UPDATE);
        bindViews();
    }

    class UpdateCallback implements PermissionHelper.PermissionListener{
        @Override
        public void onPermissionResult(int resultCode, int requestCode) {
            // A result code of 0 counts as granted; any other value only shows a toast and goes no
            // further.
            if (resultCode != 0) {
                ToastUtil.show("您需要授权");
            } else if (TextUtils.isEmpty(appInfo.appUrl)) {
                ToastUtil.show("联系管理员，请检查文件地址");
            }else{
                AppNavigator.openUpdatePage(MBaseAppUpdateActivity.class, appInfo.appUrl, appInfo.appVersion, appInfo.releaseNotes);
            }
        }

        @Override
        public void onSettingsReturn(boolean result) {

        }
    }
}
