/*
 * Either setImages or initColors has to run before startLoading for any animation to appear, and
 * each call replaces the frames set before. Without frames, startLoading still shows the layer and
 * calls the listener. Because onClick calls startLoading, a tap repeats exactly what a start does.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The loading layer: cycles three frames (images or colours) while loading. Each start, and each
 * tap on it, tells the reset listener to load again.
 */
public class LoadingView extends FrameLayout implements View.OnClickListener {
    private final ImageView frameView;
    private AnimationDrawable frames;
    private OnResetLoadingListener listener;

    public LoadingView(Context context) {
        super(context);
        // Opaque white and clickable, so the layer hides the content beneath it and takes every
        // tap instead of passing it through.
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        setOnClickListener(this);
        frameView = new ImageView(context);
        addView(frameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImages(Context context, int image1, int image2, int image3) {
        frames = new AnimationDrawable();
        for (int image : new int[]{image1, image2, image3}) {
            // Each frame lasts 200 ms, so one cycle of the three frames takes 600 ms.
            frames.addFrame(context.getResources().getDrawable(image), 200);
        }
        frameView.setImageDrawable(frames);
    }

    public void initColors(Context context, int color1, int color2, int color3) {
        frames = new AnimationDrawable();
        // 24 dp in pixels; at density 2.0 this is 48, and the int cast drops any fraction.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        for (int color : new int[]{color1, color2, color3}) {
            ColorDrawable drawable = new ColorDrawable(context.getResources().getColor(color));
            // A ColorDrawable has no size of its own, so these bounds and the minimum size set
            // below give each colour frame a visible 24 dp square.
            drawable.setBounds(0, 0, size, size);
            frames.addFrame(drawable, 200);
        }
        frameView.setMinimumWidth(size);
        frameView.setMinimumHeight(size);
        frameView.setImageDrawable(frames);
    }

    public void setOnResetLoagding(OnResetLoadingListener listener) {
        this.listener = listener;
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        if (frames != null) {
            // Set to loop rather than play once, so the frames keep cycling after start.
            frames.setOneShot(false);
            frames.start();
        }
        if (listener != null) {
            // Called on every start, so the listener should begin loading each time;
            // BaseViewPage's ResetLoadingListener does this by calling loadData.
            listener.onResetLoading();
        }
    }

    @Override
    public void onClick(View v) {
        startLoading();
    }

    public interface OnResetLoadingListener {
        void onResetLoading();
    }
}
