/*
 * Base adapter for lists whose rows contain an input field. When a holder is created, the view
 * from getControlView, if it is an EditText, gets an EditTextScrollListener tied to the
 * RecyclerView, and that listener's scroll callback is routed to onMove. Each time a row is
 * attached, the same view is disabled and then re-enabled. With the default getControlView, which
 * returns null, neither step runs.
 */
package com.list.library.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.widget.EditTextScrollListener;

/**
 * 带输入控件的列表适配器，处理输入控件的触摸滑动
 */
public abstract class AbstractEditRecyclerAdapter<T, VH extends BaseHolder> extends AbstractRecyclerSortAdapter<T, VH> {

    public AbstractEditRecyclerAdapter(RecyclerView recyclerView) {
        // Stores the list in the inherited recyclerView field; each scroll listener built here
        // receives it, and inItSort attaches the touch helper to it.
        this.recyclerView = recyclerView;
    }

    /**
     * 重新设置控件的可用状态
     */
    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        onViewControl(holder);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh = super.onCreateViewHolder(parent, viewType);
        onViewControlTouch(vh, viewType);
        return vh;
    }

    /**
     * 需要控制滑动的控件
     */
    protected View getControlView(VH viewHolder, int viewType) {
        return null;
    }

    protected void onViewControl(VH holder) {
        // No view type is known at attach time, so -1 is passed; an override that switches on
        // viewType must handle -1.
        View v = getControlView(holder, -1);
        if (v == null) {
            return;
        }
        v.setEnabled(false);
        v.setEnabled(true);
    }

    protected void onViewControlTouch(VH holder, int viewType) {
        View view = getControlView(holder, viewType);
        if (view == null) {
            return;
        }
        // Controls that are not EditText get no touch listener.
        if (!(view instanceof EditText)) {
            return;
        }
        EditText editText = (EditText) view;
        EditTextScrollListener editTextScrollListener = new EditTextScrollListener(editText, recyclerView);
        editTextScrollListener.setScrollCallback(new MoveScrollCallback());
        editText.setOnTouchListener(editTextScrollListener);
    }

    /**
     * Receives the scroll amount reported by the listener; its result becomes interceptScroll's
     * return value. The default is false.
     */
    protected boolean onMove(int scrollY) {
        return false;
    }

    class MoveScrollCallback implements EditTextScrollListener.ScrollCallback {

        @Override
        public boolean interceptScroll(int scrollY) {
            return onMove(scrollY);
        }
    }
}
