package com.list.library.adapter.recycler;

import java.util.ArrayList;
import java.util.List;

/**
 * A load-more adapter over a list of items.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseHolder> extends LoadMoreRecyclerAdapter<VH> {
    protected List<T> list = new ArrayList<>();

    @Override
    protected int getChildCount() {
        return list.size();
    }
}
