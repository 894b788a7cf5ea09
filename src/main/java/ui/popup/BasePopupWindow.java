/*
 * A base popup that dims its activity while shown and fills the screen width. The constructor
 * calls the subclass's initViews, which must call inflateContent or setContent so that the content
 * view, default size, animation, focus, transparent background and dismiss listener are set up.
 * showWithAlpha shows the popup centred by gravity, dims the window to alpha 0.5 and then calls
 * the onShown hook. onDismiss restores full alpha.
 */
package ui.popup;

import res.AnimationStyles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    protected Activity activity;
    public View contentView;

    protected PopupCallback popupListener;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        // This runs before the subclass constructor body, so initViews can't rely on fields that
        // the subclass sets in its constructor.
        initViews();
    }
    /**
     * 设置窗口的背景透明度
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // FLAG_DIM_BEHIND stays set after dismiss, and only the alpha is reset to 1.0.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    protected void inflateContent(int resId) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resId, null);

        setContent(view);
    }

    protected void setContent(View view) {
        initContent(view);
    }

    private void initContent(View view) {
        this.contentView = view;
        setContentView(view);
        applyDefaultSize();
        applyAnimation();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
    }

    protected View findView(int id) {
        // Valid only after inflateContent or setContent has run, since contentView is null until
        // then.
        return contentView.findViewById(id);
    }

    protected abstract void initViews();

    protected void applyDefaultSize() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected void applyAnimation() {
        setAnimationStyle(AnimationStyles.popupAnimation);
    }

    public void setPopupListener(PopupCallback popupListener) {
        this.popupListener = popupListener;
    }

    public void showWithAlpha(View view, int gravity) {
        showAtLocation(view, gravity, 0, 0);
        setWindowAlpha(activity, 0.5f);
        onShown();
    }

    protected void onShown() {

    }

    @Override
    public void onDismiss() {
        setWindowAlpha(activity, 1.0f);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // From Android N onward the height is set to the space below the anchor. For example,
            // a 1920-pixel screen with the anchor's bottom at 300 gives a height of 1620.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public interface PopupCallback {
        public void onPopupBack(int caller, int id, Object params);
    }
}
