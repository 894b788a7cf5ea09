/*
 * Shows a non-cancelable dialog with an action button that opens the app's system settings and a
 * close icon that dismisses it. The context must be an Activity, because the action casts it.
 * Views and listeners are bound in onCreate, so they exist only after the first show.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import res.AnimationStyles;
import res.AppIds;
import res.AppLayouts;

import appkit.AppNavigator;

import modulebase.ui.view.button.CommonButton;

public class ConfirmDialog extends BaseDialog {

    private CommonButton actionButton;
    private ImageView closeButton;
    private Context context;

    public ConfirmDialog(Context context) {
        super(context, AnimationStyles.DIALOG_THEME_ALT);
        this.context=context;
    }

    private void bindViews() {
        actionButton = (CommonButton) findViewById(AppIds.actionButton);
        closeButton = (ImageView) findViewById(AppIds.closeIconButton);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // This runs during onCreate, so it overrides any earlier setCancelable(true) made before
        // the first show.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent; the action button does not dismiss, so the dialog is
        // still showing when the user comes back from settings.
        if (v==closeButton){
            dismiss();
        }
        if(v==actionButton){
            AppNavigator.openAppSettings((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.CONFIRM);
        bindViews();
    }

}
