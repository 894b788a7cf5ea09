/*
 * Extends ListView with a load-more footer. The scroll listener records the last visible position.
 * On a scroll state change with the last row visible and load-more enabled, it adds the footer
 * once and calls onLoading(false). hasFootView blocks further triggers until loadMoreComplete or
 * onRenovationComplete removes the footer.
 */
package com.list.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import listres.LayoutIds;
import listener.LoadingListener;

public class LoadMoreListView extends ListView {
    protected LoadingListener loadingListener;
    private View loading;
    private int lastVisiblePosition;
    private boolean isLoadMore = false;
    private boolean hasFootView;

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void loadMoreComplete() {
        if (!hasFootView) {
            return;
        }
        removeFooterView(loading);
        hasFootView = false;
    }


    private void addFootView() {
        hasFootView = true;
        addFooterView(loading);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A header added before super.setAdapter makes ListView wrap the adapter in its header-
        // and footer-aware adapter. Later addFooterView and removeFooterView calls rely on that
        // wrapping on older platform versions; the empty header is dropped right away.
        TextView head = new TextView(getContext());
        addHeaderView(head);
        super.setAdapter(adapter);
        removeHeaderView(head);
    }

    private void init() {
        setLoadingMoreView(LayoutIds.loadingMore);
        // ListView keeps only one scroll listener, so one set later by a caller replaces this one
        // and load-more stops.
        setOnScrollListener(new LoadMoreScrollListener());

    }

    public void postSetSelection(final int position) {
        // Posting queues the call behind work already queued on the view, such as a layout after
        // an adapter change.
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(position);
            }
        });
    }

    public void onRenovationComplete() {
        loadMoreComplete();
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void postSmoothScrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPosition(position);
            }
        });
    }

    class LoadMoreScrollListener implements OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            lastVisiblePosition = getLastVisiblePosition();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes header and footer rows. Example: 20 rows and no footer give
            // getCount 20, so a last visible position of 19 triggers loading.
            if (lastVisiblePosition >= getCount() - 1 && isLoadMore
                    && !hasFootView) {
                addFootView();
                if (loadingListener != null) {
                    loadingListener.onLoading(false);
                }
            }
        }
    }

    public void setLoadingMoreView(int resId) {
        loading = LayoutInflater.from(getContext()).inflate(resId, null);
    }

    public void setOnLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
