/*
 * Lays adapter positions out as header views first, then the subclass's child rows, then an
 * optional load-more footer, and maps every position back to a child index before calling the
 * subclass hooks. Headers get distinct negative view types so that their holders can be rebuilt
 * from the stored views. Loading goes through one LoadingListener: a swipe refresh calls
 * onLoading(true), and scrolling to the last row with load-more on calls onLoading(false). That
 * second path also sets isLoadRuning, which blocks further load requests until
 * onRenovationComplete clears it and stops the refresh spinner. setOpenRefresh wires up the scroll
 * and refresh listeners and needs recyclerView set first.
 */
package com.list.library.adapter.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

import appkit.Logger;

abstract class LoadMoreRecyclerAdapter<VH extends BaseHolder>
        extends RecyclerView.Adapter<VH> {
    protected ArrayList<View> headViews = new ArrayList<>();
    /**
     * These are reserved view types, -99 for the footer and -1000 minus the header index for
     * headers, so types from getChildViewType must avoid both.
     */
    protected final int VIEW_TYPE_LOAD_MORE = -99;
    protected final int VIEW_TYPE_HEAD_VIEW = -1000;
    /**
     * isLoadRuning is true while a load-more request is outstanding, isLoadMore adds the footer
     * row, and isOnItemClick decides whether bound rows get a click listener.
     */
    protected boolean isLoadRuning,isLoadMore,isOnItemClick;
    /**
     * Guards against adding the scroll listener more than once.
     */
    private boolean isAddScroll;
    private SwipeRefreshLayout swipeLayout;
    private u1.ItemClickListener onItemClickListener;
    private listener.LoadingListener onLoadingListener;
    protected RecyclerView recyclerView;

    protected abstract int getChildCount();

    /**
     * By default every child gets RecyclerView's default type, 0.
     */
    protected int getChildViewType(int position) {
        return super.getItemViewType(position);
    }

    protected abstract VH onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onCreateData(VH holder, int position);

    protected int getMoreLayoutId() {
        return listres.LayoutIds.loadingMore;
    }

    public void addHeaderView(View view) {
        // Allows at most 50 headers; null and already present views are ignored.
        if (headViews.size() == 50)
            return;
        if (view == null)
            return;
        if (headViews.contains(view))
            return;
        headViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewCount() {
        return headViews.size();
    }

    public void removeHeaderView(View view) {
        if (!headViews.contains(view))
            return;
        headViews.remove(view);
        notifyDataSetChanged();
    }

    public void removeHeaderIndex(int index){
        // Indexes past the end are ignored.
        if (index >= headViews.size())
            return;
        headViews.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headViews.size()) {
            // The header at position 2 gets type -1002, which onCreateViewHolder turns back into
            // index 2.
            return VIEW_TYPE_HEAD_VIEW - position;
        } else if (position == getChildCount() + headViews.size()) {
            // This position sits right after the last child; getItemCount includes it only while
            // isLoadMore is set.
            return VIEW_TYPE_LOAD_MORE;
        } else {
            // Child rows are looked up by child index: with 3 headers, position 5 asks for child
            // 2's type.
            return getChildViewType(position - headViews.size());
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 children, 2 headers and load-more on give 13 rows, with the footer at
        // position 12.
        int count = getChildCount();
        if (isLoadMore) {
            count = count + 1;
        }
        return count + getHeaderViewCount();
    }

    /**
     * 头布局占位
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType <= VIEW_TYPE_HEAD_VIEW) {
            // Recovers the header index from the type, so -1001 gives index 1, and reuses the
            // stored header view instead of inflating a new one.
            int index = VIEW_TYPE_HEAD_VIEW - viewType;
            if (viewType < headViews.size()) {
                return (VH) new BaseHolder(headViews.get(index));
            }
        }

        if (viewType == VIEW_TYPE_LOAD_MORE) {
            // The footer layout comes from getMoreLayoutId and is inflated without being attached
            // to the parent.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(getMoreLayoutId(), parent, false);
            return (VH) new BaseHolder(view);
        } else {
            // Every other type goes to the subclass.
            return onCreateHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header and footer rows need no binding.
        if (position < headViews.size()) {
            return;
        }
        if (position == getChildCount() + headViews.size()) {
            return;
        }
        // The subclass receives the child index, with the header count removed.
        onCreateData(holder, position - headViews.size());

        if (!isOnItemClick)
            return;
        // A new listener is set on each bind, so the stored child index matches the row currently
        // shown.
        holder.itemView.setOnClickListener(
                new ClickListener(position - headViews.size(), true));
    }

    /**
     * Carries the child index of its row; itemClickEnabled chooses the whole-row callback over
     * onViewClick.
     */
    public class ClickListener implements View.OnClickListener {
        private boolean itemClickEnabled;
        private int position,viewIndex;

        public ClickListener(int position, boolean itemClickEnabled) {
            this.position = position;
            this.itemClickEnabled = itemClickEnabled;
        }

        @Override
        public void onClick(View v) {
            if (itemClickEnabled) {
                onItemViewClick(v, position);
            }else{
                onViewClick(v, position, viewIndex);
            }
        }

    }


    /**
     * 查看监听
     */
    public void onViewClick(View view, int position, int viewIndex) {

    }

    /**
     * 点击监听
     */
    public void onItemViewClick(View view, int position) {
        // Item clicks do nothing when no listener is registered.
        if (onItemClickListener == null)
            return;
        onItemClickListener.onItemClick(view, position);
    }

    /**
     * 关闭条目变化动画
     */
    public void onCleanHighlight() {
        // The cast needs the RecyclerView's animator to be a SimpleItemAnimator; turning off
        // change animations stops rows from animating when they are rebound after a change.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    public void onRenovationComplete() {
        // Lets the next scroll to the end request another load, and hides the refresh spinner if
        // it is showing.
        isLoadRuning = false;
        if (swipeLayout != null && swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
        Logger.logWithTag(
                "刷新完成",
                "---：" + isLoadRuning
        );
    }

    public void setRecyclerViewType(Context context, int type) {
        // Only type 1 is handled, and it gives a vertical linear list; other values change
        // nothing.
        if (type == 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
        }
    }

    public void setLoadMore(boolean loadMore) {
        // Adds or removes the footer row, which changes getItemCount, so the whole list is
        // refreshed.
        isLoadMore = loadMore;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(u1.ItemClickListener onItemClickListener) {
        // Registering a listener also turns item clicks on and rebinds the rows, so visible rows
        // get the listener.
        isOnItemClick = true;
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(boolean isOnItemClick) {
        // Only flips the flag, which takes effect when rows are next bound.
        this.isOnItemClick = isOnItemClick;
    }

    public void setOnLoadingListener(listener.LoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOpenRefresh() {
        // The scroll listener is added once, however often this is called.
        if(!isAddScroll){
            this.recyclerView.addOnScrollListener(new ScrollListener());
            isAddScroll = true;
        }

        // Keeps a refresh layout that was already set; otherwise it uses the direct parent, but
        // only if that parent is a SwipeRefreshLayout.
        if (swipeLayout != null) {
            return;
        }

        ViewParent viewParent = recyclerView.getParent();
        if (viewParent == null)
            return;

        if (viewParent instanceof SwipeRefreshLayout) {
            swipeLayout = (SwipeRefreshLayout) viewParent;
            swipeLayout.setOnRefreshListener(new RefreshListener());
        }
    }

    /**
     * 开启刷新，使用指定的刷新布局
     */
    public void setOpenRefresh(SwipeRefreshLayout refreshLayout){
        // The given layout is used only if none was set before.
        if (swipeLayout == null) {
            swipeLayout = refreshLayout;
            swipeLayout.setOnRefreshListener(new RefreshListener());
        }
        if(!isAddScroll){
            this.recyclerView.addOnScrollListener(new ScrollListener());
            isAddScroll = true;
        }
    }


    /**
     * Requests more data when the last row becomes visible.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        private LinearLayoutManager layoutManager;
        private RecyclerView.Adapter recyclerAdapter;

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // No load is started while load-more is off or while a request is still outstanding.
            if (!isLoadMore)
                return;

            if (isLoadRuning)
                return;

            Logger.logWithTag(
                    "滑动中",
                    "---：" + isLoadRuning
            );

            if (recyclerAdapter == null)
                recyclerAdapter = recyclerView.getAdapter();

            // The first scroll with a LinearLayoutManager only caches it and returns, so the
            // end-of-list check starts on the next scroll event. Other layout managers are never
            // cached, and this listener then does nothing.
            RecyclerView.LayoutManager layoutManager = null;
            if (this.layoutManager == null)
                layoutManager = recyclerView
                        .getLayoutManager();
            if (this.layoutManager == null && layoutManager == null)
                return;

            if (layoutManager != null) {
                if (layoutManager instanceof LinearLayoutManager) {
                    this.layoutManager = (LinearLayoutManager) layoutManager;
                    return;
                }
            }
            if (this.layoutManager == null)
                return;

            int lastItemPosition = this.layoutManager.findLastVisibleItemPosition();
            // With 13 rows, last visible position 12 means the footer is on screen. isLoadRuning
            // is set before onLoading(false) so later scroll events don't request again, but only
            // when a listener is registered.
            if ((lastItemPosition + 1) == getItemCount()) {
                if (onLoadingListener != null){
                    isLoadRuning = true;
                    onLoadingListener.onLoading(false);
                }
            }
        }

    }


    /**
     * 刷新监听
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reports true to the same listener that receives false for load-more.
            if (onLoadingListener != null)
                onLoadingListener.onLoading(true);
        }
    }
}
