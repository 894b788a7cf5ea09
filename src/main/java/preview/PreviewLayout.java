package preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * A camera preview with a focus box: touches go to onPreviewTouch (unless a video is playing on
 * it), and the box's short animation reports its start and end.
 */
public class PreviewLayout extends RelativeLayout {
    private Animation focusAnimation;
    private boolean activateTouch;

    public PreviewLayout(Context context) {
        super(context);
        createViews(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        createViews(context);
    }

    protected void createViews(Context context) {
    }

    protected void onFocusAnimationStart() {
    }

    protected void onFocusAnimationEnd() {
    }

    protected void onPreviewTouch(MotionEvent event) {
    }

    /** While set (a video plays on the preview), touches do not reach the camera. */
    public void setActivateTouch(boolean activateTouch) {
        this.activateTouch = activateTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!activateTouch) {
            onPreviewTouch(event);
        }
        return true;
    }

    protected void startFocusAnimation(View view) {
        cancelFocusAnimation();
        focusAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        focusAnimation.setDuration(300);
        focusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onFocusAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onFocusAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(focusAnimation);
    }

    /** Stops the animation without its end being reported. */
    protected void cancelFocusAnimation() {
        if (focusAnimation == null) return;
        focusAnimation.setAnimationListener(null);
        focusAnimation.cancel();
        focusAnimation = null;
    }
}
