package keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of one activity.
 */
public class KeyboardManager {
    private final Activity activity;
    private MultiWindowProvider multiWindowProvider;

    public KeyboardManager(Activity activity) {
        this.activity = activity;
    }

    public void setMultiWindowProvider(MultiWindowProvider provider) {
        this.multiWindowProvider = provider;
    }

    /**
     * In multi-window mode the keyboard may belong to the other window, so it is left alone.
     */
    public void dismiss() {
        if (multiWindowProvider != null && multiWindowProvider.isMultiWindowMode()) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public interface MultiWindowProvider {
        boolean isMultiWindowMode();
    }
}
