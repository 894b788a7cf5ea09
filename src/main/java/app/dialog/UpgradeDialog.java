/*
 * Shows one of three version states chosen by configure: already up to date, update available, or
 * update required. configure fills the text fields and upgradeType; show() then applies the texts
 * and sets visibility and cancelability by type. Clicking the confirm button for type 2 or 3 asks
 * for storage permissions and, once they are granted, opens the update page from the stored
 * AppRes. It extends Dialog directly, so BaseDialog's callback and cancel hook do not apply.
 * configure must be called before show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import res.AnimationStyles;
import res.AppIds;
import res.AppLayouts;

import appkit.AppInfo;
import appkit.AppNavigator;
import appkit.PermissionConstants;
import appkit.PermissionHelper;
import appkit.ToastUtil;

import modulebase.net.res.app.AppRes;
import modulebase.ui.activity.MBaseActivity;
import modulebase.ui.activity.MBaseAppUpdateActivity;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

	/**
	 * laterButton gets no click listener and is only hidden, in type 2.
	 */
	TextView laterButton,contentView,notesView,confirmButton,cancelButton;
	View divider;
	/**
	 * Both hold HTML parsed into styled text through Html.fromHtml.
	 */
	private Spanned titleText,contentText;
	private Context context;
	private String confirmText, cancelText;
	// 1: already latest, 2: update needed, 3: forced update
	private int upgradeType;
	private AppRes appInfo;

	public UpgradeDialog(Context ctx) {
		super(ctx, AnimationStyles.DIALOG_THEME);
		context=ctx;
	}

	/**
	 * No AppRes is stored here, so a confirm click in this state only dismisses.
	 */
	private void showLatestVersion(String latest) {
		upgradeType = 1;
		titleText = Html.fromHtml("您已安装了最新版本！");
		confirmText = "确定";
		contentText = Html.fromHtml("<html><body><font color=#333333 > 最新版本号："+latest+"</font><br/></body></html>");
	}

	private void showForceUpdate(AppRes info) {
		// titleText is not set in this mode; a reused dialog keeps an older title, but show()
		// makes the title view invisible for type 3.
		appInfo = info;
		upgradeType = 3;
		confirmText = "立即更新";
		contentText = Html.fromHtml("<html><body><font size=30, color=#333333>您使用的软件版本过低，可能会严重影响正常使用。\n\n\n\n请更新软件后使用。</font><br/></body></html>");
	}

	/**
	 * cancelText is only set here; the other types hide the cancel button.
	 */
	private void showNeedUpdate(AppRes info) {
		appInfo = info;
		upgradeType = 2;
		titleText = Html.fromHtml("<html><body><font size=30 color=#333333>您的软件版本需要更新！</font></body></html>");
		confirmText = "立即更新";
		cancelText = "我知道了";
		// Puts the remote version beside the installed version name taken from AppInfo.
		contentText = Html.fromHtml("<html><body><font size=20 color=#333333>最新版本号："+info.appVersion+"</font><br/><font size=16 color=#999999>您的版本号："+AppInfo.getInstance().getVersionName()+"</font><br/><br/></body></html>");
	}

	/**
	 * Levels other than 1, 2 and 3 change nothing, so upgradeType stays 0 on a new dialog and
	 * show() then only sets texts.
	 */
	public void configure(int updateLevel,AppRes res,String latest){
		switch (updateLevel){
		case 1:
			this.showLatestVersion(latest);
			break;
		case 2:
			this.showNeedUpdate(res);
			break;
		case 3:
			this.showForceUpdate(res);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Runs before the id check, so every click, the cancel button included, closes the dialog.
		dismiss();
		if (id == AppIds.updateButton) {
			// In type 1 the confirm button only dismisses.
			if (upgradeType == 2 || upgradeType == 3) {

				PermissionHelper.getInstance().requestAllWithListener(
						(MBaseActivity) context,
						new UpdateCallback(),
						180,
						PermissionConstants.STORAGE_PERMISSIONS);

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppLayouts.UPGRADE);
		divider = findViewById(AppIds.upgradeDivider);
		laterButton = (TextView) findViewById(AppIds.laterButton);
		cancelButton = (TextView) findViewById(AppIds.cancelButton);
		contentView = (TextView) findViewById(AppIds.contentView);
		notesView = (TextView) findViewById(AppIds.notesView);
		// 升级or确定按钮
		confirmButton = (TextView) findViewById(AppIds.updateButton);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// The views are bound in onCreate, so the texts can only be applied after super.show.
		contentView.setText(contentText);
		notesView.setText(titleText);
		cancelButton.setText(cancelText);
		confirmButton.setText(confirmText);
		switch (upgradeType) {
		case 1:
			divider.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			break;
		case 2:
			// Type 2 offers its own cancel button, so back presses and outside touches are
			// disabled.
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			laterButton.setVisibility(View.GONE);
			// A reused dialog shows again what an earlier level 1 hid.
			divider.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			// INVISIBLE keeps the title's space in the layout while hiding the text.
			notesView.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			break;
		}
	}

	class UpdateCallback implements PermissionHelper.PermissionListener {

		@Override
		public void onPermissionResult(int resultCode, int requestCode) {

			// A result code of 0 counts as granted; any other value only shows a toast.
			if (resultCode != 0) {
				ToastUtil.show("您需要授权");
			} else if (TextUtils.isEmpty(appInfo.appUrl)) {
				ToastUtil.show("联系管理员，请检查文件地址");
			} else{
				AppNavigator.openUpdatePage(MBaseAppUpdateActivity.class, appInfo.appUrl, appInfo.appVersion, appInfo.releaseNotes);
			}
		}

		@Override
		public void onSettingsReturn(boolean result) {

		}
	}

}
