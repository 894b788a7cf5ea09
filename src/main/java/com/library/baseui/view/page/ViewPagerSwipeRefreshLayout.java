/*
 * Lets a horizontally scrolling child, such as a ViewPager, work inside a pull-to-refresh layout.
 * A gesture counts as horizontal once its sideways travel exceeds both the touch slop and its
 * vertical travel. From that point the layout stops intercepting until the next DOWN.
 */
package com.library.baseui.view.page;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ViewPagerSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startY;
    private float startX;
    private final int touchSlop;
    private boolean isVpDragger;

    public ViewPagerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, the rest of its moves go to the child
                // without a new check.
                if (isVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(endY - startY);
                // For example, with a slop of 8, dx 20 and dy 5 counts as horizontal, while dx 20
                // and dy 30 falls through to the refresh handling.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh from its DOWN point.
                startY = ev.getY();
                startX = ev.getX();
                isVpDragger = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isVpDragger = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
