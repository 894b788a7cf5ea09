/*
 * Draws a pinned tag view over the top of a RecyclerView on every draw-over pass, driven entirely
 * by a TagListener. For the first visible adapter position, the listener decides whether to draw,
 * supplies the one tag view and binds it to that position. The tag view is created once, when a
 * tag item first reaches the top. It is rendered to a bitmap and painted at the top padding
 * corner, pushed up by translateY when a following tag item comes near. Each pass reports the
 * painted bounds, or null with -1, back through onTagShown.
 */
package com.list.library.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import listener.TagListener;

public class TagDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "PinnedSectionDecoration";
    private TagListener tagShowListener;
    private Context context;
    /**
     * Pixels by which the pinned tag is moved up; reset to zero and recomputed before every draw.
     */
    private int translateY = 0;
    /**
     * Created lazily and then reused for every position, rebound through bindTagView before each
     * render.
     */
    private View tagView;

    public TagDecoration(Context context, TagListener tagShowListener) {
        this.tagShowListener = tagShowListener;
        this.context = context;
    }

    private void drawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no children there is no first visible position to ask about, and no tag is drawn.
        if (parent.getChildCount() == 0) {
            tagShowListener.onTagShown(null, -1);
            return;
        }
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        // When the listener declines, nothing is drawn and no tag is left to tap.
        if (!tagShowListener.shouldDrawTag(position)) {
            tagShowListener.onTagShown(null, -1);
            return;
        }

        boolean isTagView = tagShowListener.isTagItem(position);
        // The view is created only once the first visible item is itself a tag item; until then
        // the else branch below reports no tag. Once created, it stays and is rebound for any
        // later position.
        if (tagView == null && isTagView) {
            tagView = tagShowListener.createTagView(context);
        }
        translateY(parent);
        if (tagView != null) {
            showTag(c, parent, position);
        } else {
            tagShowListener.onTagShown(null, -1);
        }

    }

    private Bitmap getBitmapFromView(int position, RecyclerView parent) {
        tagShowListener.bindTagView(position, tagView);
        tagView.setDrawingCacheEnabled(true);
        tagView.buildDrawingCache();
        // The measure and layout step runs when buildDrawingCache produced nothing, as for a view
        // that has never been given a size. Width is fixed to the parent's width inside its
        // horizontal padding, and height is left unspecified so the view takes its content height.
        if (tagView.getDrawingCache() == null) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagView.setLayoutParams(lp);
            int height;
            int layoutHeight = View.MeasureSpec.getSize(lp.height);
            int maxHeight = parent.getHeight() - parent.getPaddingBottom() - parent.getPaddingTop();
            if (layoutHeight > maxHeight) {
                height = maxHeight;
            } else {
                height = layoutHeight;
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec((parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()),
                    View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
            tagView.measure(widthSpec, heightSpec);
            tagView.layout(0, 0, tagView.getMeasuredWidth(), tagView.getMeasuredHeight());

        }
        Bitmap bitmap = Bitmap.createBitmap(tagView.getDrawingCache()); // 根据缓存 生成
        // bitmap
        tagView.setDrawingCacheEnabled(false);
        return bitmap;
    }


    private void showTag(Canvas c, RecyclerView parent, int position) {
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        Bitmap bitmap = getBitmapFromView(position, parent);
        c.drawBitmap(bitmap, left, top - translateY, new Paint(Paint.ANTI_ALIAS_FLAG));
        // The rectangle repeats the bitmap's drawn position and the tag view's laid-out size, so
        // the listener learns the tag's on-screen area.
        Rect rect = new Rect();
        rect.top = top - translateY;
        rect.left = left;
        rect.bottom = rect.top + tagView.getHeight();
        rect.right = left + tagView.getWidth();
        tagShowListener.onTagShown(rect, position);
    }


    /**
     * Only the second and third children are checked. Example: tag height 40 and a second child
     * that is a tag item with top 30 give translateY = 40 - 30 = 10, so the pinned tag slides 10
     * px up as that item pushes it. If only the third child is a tag item, its top is used when
     * the second child is shorter than the tag; otherwise there is no shift.
     */
    private void translateY(RecyclerView parent) {//计算当前需要绘制的view的偏移坐标
        translateY = 0;
        // Fewer than three children leaves the offset at zero.
        if (parent.getChildCount() < 3) {
            return;
        }
        if (tagView == null) {
            return;
        }

        int firstHeight = tagView.getHeight();
        View secondView = parent.getChildAt(1);
        int secondPosition = parent.getChildAdapterPosition(secondView);
        int secondHeight = secondView.getHeight();
        int secondTop = secondView.getTop();
        boolean secondIsTag = tagShowListener.isTagItem(secondPosition);
        View thirdView = parent.getChildAt(2);
        int thirdPosition = parent.getChildAdapterPosition(thirdView);
        boolean thirdIsTag = tagShowListener.isTagItem(thirdPosition);
        if (secondIsTag || thirdIsTag) {
            if (!secondIsTag && thirdIsTag) {
                if (secondHeight < firstHeight) {
                    secondTop = thirdView.getTop();
                }
            }
            if (!secondIsTag && thirdIsTag) {
                if (secondHeight >= firstHeight)
                    return;
            }
        } else {
            return;
        }
        if (firstHeight >= secondTop) {
            translateY = firstHeight - secondTop;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so the bitmap lands on top of the items.
        super.onDrawOver(c, parent, state);
        drawOver(c, parent, state);
    }
}
