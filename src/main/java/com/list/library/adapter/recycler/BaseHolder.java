/*
 * Wraps an item view as a RecyclerView holder, used directly for header and load-more rows, with a
 * lookup helper.
 */
package com.list.library.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    protected View findViewById(int viewId) {
        return itemView.findViewById(viewId);
    }
}
