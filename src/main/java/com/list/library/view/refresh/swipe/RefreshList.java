/*
 * Adds pull-to-refresh to LoadMoreListView by hooking into an enclosing SwipeRefreshLayout. A
 * swipe calls onLoading(true), load-more calls onLoading(false), and onRenovationComplete ends
 * both the footer and the refresh spinner. setOpenRefresh must run once the list has a parent;
 * until it finds a layout, setRefresh does nothing.
 */
package com.list.library.view.refresh.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.list.library.view.LoadMoreListView;

public class RefreshList extends LoadMoreListView implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeLayout;

    public RefreshList(Context context) {
        super(context);
    }

    public RefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void loadRefreshComplete() {
        if (swipeLayout != null) {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    public SwipeRefreshLayout getSwipeLayout() {
        return this.swipeLayout;
    }

    @Override
    public void onRefresh() {
        // With no listener a swipe loads nothing, and the spinner keeps showing until
        // onRenovationComplete.
        if (loadingListener == null) {
            return;
        }
        loadingListener.onLoading(true);
    }

    @Override
    public void onRenovationComplete() {
        super.onRenovationComplete();
        loadRefreshComplete();
    }

    public void setOpenRefresh() {
        // Walks up from the direct parent until a LayoutRefreshLayout or SwipeRefreshLayout is
        // found or the ancestors run out; a layout already found ends the walk at once. The
        // LayoutRefreshLayout check comes first so that this layout also receives the list through
        // setViewGroup.
        ViewParent parent = getParent();
        SwipeRefreshLayout swipeLayout = this.swipeLayout;
        while (true) {
            if (swipeLayout != null) {
                break;
            }
            if (parent instanceof LayoutRefreshLayout) {
                swipeLayout = (LayoutRefreshLayout) parent;
                ((LayoutRefreshLayout) swipeLayout).setViewGroup(this);
                ((LayoutRefreshLayout) swipeLayout)
                        .setOnRefreshListener(this);
                break;
            }
            if (parent instanceof SwipeRefreshLayout) {
                swipeLayout = (SwipeRefreshLayout) parent;
                swipeLayout.setOnRefreshListener(this);
                break;
            }
            if (parent != null) {
                parent = parent.getParent();
            }

            if (parent == null) {
                break;
            }
        }
        this.swipeLayout = swipeLayout;
    }

    public void setRefresh(boolean enable) {
        if (swipeLayout == null) {
            return;
        }
        swipeLayout.setEnabled(enable);
    }

}
