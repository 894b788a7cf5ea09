/*
 * Shows the release notes for a newer version under a heading that highlights the version number.
 * Cancel and close post an EventMessage of type 1 aimed at "MainActivity" on the default EventBus.
 * Update asks the host MBaseActivity for storage permissions and then opens the update page. Every
 * click dismisses the dialog. setAppInfo must be called before show, because show applies the
 * texts it prepares.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import res.AnimationStyles;
import res.AppIds;
import res.AppLayouts;

import appkit.AppNavigator;
import appkit.PermissionConstants;
import appkit.PermissionHelper;
import appkit.ToastUtil;

import message.EventMessage;
import org.greenrobot.eventbus.EventBus;
import utils.SpannableUtils;

import modulebase.net.res.app.AppRes;
import modulebase.ui.activity.MBaseActivity;
import modulebase.ui.activity.MBaseAppUpdateActivity;

public class VersionDialog extends BaseDialog {

    private Context context;
    /**
     * contentView is bound to the messageView id and shows the release notes.
     */
    private TextView cancelButton, updateButton, titleView, contentView;
    private ImageView closeButton;
    private CharSequence versionText, releaseNotesText;
    private AppRes appInfo;

    public VersionDialog(Context context) {
        super(context, AnimationStyles.DIALOG_THEME);
        this.context = context;
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(AppIds.closeButton);
        titleView = (TextView) findViewById(AppIds.titleView);
        contentView = (TextView) findViewById(AppIds.messageView);
        cancelButton = (TextView) findViewById(AppIds.cancelButton);
        updateButton = (TextView) findViewById(AppIds.updateButton);

        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * res is read at once, so it must be non-null; the heading is three colored segments, with the
     * version in the middle in a different color from the text around it.
     */
    public void setAppInfo(AppRes res) {
        this.appInfo = res;
        this.versionText = SpannableUtils.buildColored(new String[]{"#333333", "#0893FF", "#333333"}, new String[]{"我们在最新的", res.appVersion, "发布了如下更新:"});
        this.releaseNotesText = res.releaseNotes;

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Cancel and close have the same effect: they notify the main screen through the event
        // bus.
        if (id == AppIds.cancelButton || id == AppIds.closeButton) {
            EventMessage eventMessage = new EventMessage();
            eventMessage.type = 1;
            eventMessage.setTarget("MainActivity");
            EventBus.getDefault().post(eventMessage);
        }
        if (id == AppIds.updateButton) {
            // The cast requires the context to be an MBaseActivity; 180 is the request code.
            PermissionHelper.getInstance().requestAllWithListener((MBaseActivity) context, new UpdateCallback(), 180, PermissionConstants.STORAGE_PERMISSIONS);
        }
        // This comes after both branches, so any click, even from an unmatched id, closes the
        // dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.VERSION);
        bindViews();
    }

    @Override
    public void show() {
        // The views exist only after onCreate has run inside super.show, so the texts are set
        // afterwards.
        super.show();
        titleView.setText(versionText);
        contentView.setText(releaseNotesText);
    }

    class UpdateCallback implements PermissionHelper.PermissionListener {

        @Override
        public void onPermissionResult(int resultCode, int requestCode) {

            // A result code of 0 counts as granted; anything else only shows a toast.
            if (resultCode != 0) {
                ToastUtil.show("您需要授权");
            } else if (TextUtils.isEmpty(appInfo.appUrl)) {
                ToastUtil.show("联系管理员，请检查文件地址");
            } else {
                AppNavigator.openUpdatePage(MBaseAppUpdateActivity.class, appInfo.appUrl, appInfo.appVersion, appInfo.releaseNotes);
            }
        }

        @Override
        public void onSettingsReturn(boolean result) {

        }
    }

}
