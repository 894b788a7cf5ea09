/*
 * Serves as the common base for the app's dialogs: a themed constructor, a shared DialogCallback
 * field, a switch that can block the back key, and a cancel hook. onCreate installs a cancel
 * listener that forwards to onDialogCancel, so subclasses must call super.onCreate for their
 * override to run.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * When false, back presses are ignored; MessageDialog also reads it to decide whether a click
     * dismisses.
     */
    protected boolean backPressEnabled = true;
    protected DialogCallback callback;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void onDialogCancel() {

    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBackPressed() {
        if (!backPressEnabled)
            return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any cancel, from back or from an outside touch while cancelable, is routed to the
        // overridable onDialogCancel hook.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onDialogCancel();
            }
        });
    }


    /**
     * Results carry a request code, a result code and optional string extras.
     */
    public interface DialogCallback {
        void onDialogBack(int requestCode, int resultCode, String... datas);
    }

}
