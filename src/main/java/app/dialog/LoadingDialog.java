/*
 * Shows a loading layout that an outside touch cannot close; back still cancels it unless a caller
 * changes that.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import res.AnimationStyles;
import res.AppLayouts;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, AnimationStyles.DIALOG_THEME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.LOADING);
        setCanceledOnTouchOutside(false);
    }
}
