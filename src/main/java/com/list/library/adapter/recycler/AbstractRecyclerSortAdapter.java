/*
 * Adds drag-to-reorder and swipe-to-remove to a list adapter through ItemTouchHelper. inItSort
 * wraps this adapter in an ItemTouchCallback, which forwards every helper callback to an
 * overridable method here, and attaches the helper to the inherited recyclerView. It must
 * therefore run after that field is set and before setDragSwitch or a long-press listener fires,
 * since both use itemTouchHelper. directionDrag chooses the directions getMovementFlags reports.
 * Moves swap entries in the inherited list and swipes remove them.
 */
package com.list.library.adapter.recycler;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.Collections;

import appkit.Logger;

/**
 * 排序的实现:
 * 1.inItSort 初始化 ItemTouchHelper 并绑定 recyclerView
 * 2.setDragSwitch 手动开始侧滑
 * 3.setOnLongDrag 长按开始拖拽
 */
public abstract class AbstractRecyclerSortAdapter<T, VH extends BaseHolder> extends BaseRecyclerAdapter<T, VH> {
    /**
     * Action state from the previous onSelectedChanged call; starts at 0, which is
     * ItemTouchHelper's idle state.
     */
    private int upState;
    protected AbstractRecyclerSortAdapter<T, VH>.ItemTouchCallback callback;
    protected ItemTouchHelper itemTouchHelper;


    /**
     * 拖拽/侧滑方向
     */
    private int directionDrag = 1;

    public void setDirectionDrag(int directionDrag) {
        this.directionDrag = directionDrag;
    }

    private void logDebug(String tag, String msg) {
        Logger.logWithTag(tag, msg);
    }

    /**
     * 初始化
     */
    public void inItSort() {
        // The callback keeps this adapter and forwards each ItemTouchHelper callback to it.
        callback = new ItemTouchCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // item移动
    protected boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        logDebug("--------", "onMove:");
        // Moves between rows of different view types are refused, so rows reorder only among their
        // own type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // For example, dragging the row at position 2 onto position 3 swaps list entries 2 and 3,
        // and notifyItemMoved(2, 3) animates the change.
        Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());

        notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * 滑动后的操作
     */
    protected void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read before removal; after notifyItemRemoved, notifyDataSetChanged
        // rebinds every row.
        int position = viewHolder.getAdapterPosition();
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    // 返回是否可以滑动
    protected boolean isItemViewSwipeEnabled() {
        // Swipe is on by default for any row whose movement flags include a swipe direction.
        return true;
    }

    // 返回是否可以长按拖动
    protected boolean isLongPressDragEnabled() {
        // Long-press drag is off by default, so a drag starts through setOnLongDrag or an override
        // of this method.
        return false;
    }

    // 长按选中Item的时候开始调用
    protected void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        logDebug("--------", "actionState:" + actionState);

        // All rows are rebound once, when leaving a drag: drag then idle triggers the refresh, but
        // swipe then idle does not.
        if (upState == ItemTouchHelper.ACTION_STATE_DRAG) {
            notifyDataSetChanged();
        }
        upState = actionState;
    }

    // 手指松开的时候还原参数
    protected void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

    }

    // 拖拽/侧滑方向
    protected int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Both masks start at 0, so an unknown directionDrag code gives no drag and no swipe.
        int dragFlags = 0;
        int swipeFlags = 0;
        switch (directionDrag) {
            case 1:
                dragFlags = ItemTouchHelper.DOWN |
                        ItemTouchHelper.UP;
                break;
            case 11:
                dragFlags = ItemTouchHelper.UP;
                break;
            case 12:
                dragFlags = ItemTouchHelper.DOWN;
                break;
            case 2:
                swipeFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
                break;
            case 3:
                dragFlags = ItemTouchHelper.DOWN |
                        ItemTouchHelper.UP;
                swipeFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
                break;
            case 21:
                swipeFlags = ItemTouchHelper.LEFT;
                break;
            case 22:
                swipeFlags = ItemTouchHelper.RIGHT;
                break;
        }

        // Packs the two direction masks into the single int that ItemTouchHelper expects.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    protected void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The default drawing translates the item view by dX and dY.
        ItemTouchHelper.Callback.getDefaultUIUtil()
                .onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
    }

    protected void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                   float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ItemTouchHelper.Callback.getDefaultUIUtil()
                .onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Every target is accepted here; onMove still rejects targets with a different view type.
     */
    protected boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }


    /**
     * 手动开始侧滑
     */
    protected void setDragSwitch(RecyclerView.ViewHolder viewHolder) {
        // Needs inItSort to have run first, since itemTouchHelper is created there.
        itemTouchHelper.startSwipe(viewHolder);
    }

    /**
     * 长按开始拖拽
     */
    protected void setOnLongDrag(View view, RecyclerView.ViewHolder viewHolder) {
        view.setOnLongClickListener(new LongDragListener(viewHolder));
    }

    /**
     * 把 ItemTouchHelper 的回调转给适配器
     */
    class ItemTouchCallback extends ItemTouchHelper.Callback {
        private AbstractRecyclerSortAdapter adapter;

        public ItemTouchCallback(AbstractRecyclerSortAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return adapter.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return adapter.isItemViewSwipeEnabled();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return adapter.isLongPressDragEnabled();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return adapter.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            adapter.onSwiped(viewHolder, direction);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            adapter.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The base call resets the default drawing on the item view before the adapter's hook
            // runs.
            super.clearView(recyclerView, viewHolder);
            adapter.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder,
                                float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
            adapter.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
            adapter.onChildDrawOver(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView,
                                   RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return adapter.canDropOver(recyclerView, current, target);
        }
    }

    // 长按拖拽
    class LongDragListener implements View.OnLongClickListener {
        /**
         * Fixed when the listener is made; the drag always starts on this holder.
         */
        private RecyclerView.ViewHolder viewHolder;

        public LongDragListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onLongClick(View v) {
            // Needs inItSort to have run first; returning false leaves the long click unconsumed.
            itemTouchHelper.startDrag(viewHolder);
            return false;
        }
    }
}
