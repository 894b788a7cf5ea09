/*
 * Gives a TagListener first claim on each finger lift. The touch coordinates, relative to this
 * view and truncated to whole pixels, go to onTagClick. A true result consumes the event, so
 * children and scrolling never see that ACTION_UP. Other actions, or a missing listener, pass
 * straight through.
 */
package com.list.library.view.tag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import listener.TagListener;

public class TagRecyclerView extends RecyclerView {
    private TagListener onRecyclerTagListener;

    public TagRecyclerView(Context context) {
        super(context);
    }

    public TagRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onRecyclerTagListener != null) {
            float x = event.getX();
            float y = event.getY();
            if (onRecyclerTagListener.onTagClick((int) x, (int) y)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnRecyclerTagListener(TagListener tagListener) {
        this.onRecyclerTagListener = tagListener;
    }



}
