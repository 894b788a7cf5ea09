/*
 * Drives a horizontal strip of media thumbnails with at most one selected index, which is drawn
 * with a checked indicator. Items come either as a list or as the values of a path map sorted by
 * MediaSorter. They must be set before the RecyclerView lays out, because items is null until
 * then. Selection changes through setSelectedIndex, selectByPath or a thumbnail tap. Taps also
 * report to the OptionSelectionListener, which decides each item's overlay as well, and every
 * selection change rebinds the whole strip.
 */
package com.media.ui.picker;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import core.MediaManager;
import model.MediaItem;
import mediares.DrawableRes;
import mediares.LayoutIds;
import mediares.ResourceIds;
import mediares.ViewIds;
import app.log.Logger;
import app.media.MediaSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {
    private List<MediaItem> items;
    /**
     * -1 means nothing is selected; with autoSelect the first index starts selected even before
     * any items exist.
     */
    private int selectedIndex = -1;
    private Context context;
    private LinearLayoutManager layoutManager;
    private OptionSelectionListener listener;
    private boolean autoSelect;

    public OptionAdapter(Context context, RecyclerView recyclerView, boolean autoSelect) {
        this.context = context;
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
        this.autoSelect = autoSelect;
        if (autoSelect) {
            selectedIndex = 0;
        }
    }

    public OptionViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.optionItem, null);
        return new OptionViewHolder(itemView);
    }


    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (index == -1) {
            notifyDataSetChanged();
            return;
        }


        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

        Logger.log("optionIndex:" + index + " last:" + lastItemPosition + " first:" + firstItemPosition);
        // Scrolls when the index is at or beyond either visible edge, so a partly shown edge item
        // is brought to the left edge. Example: with first 2 and last 6, index 6 scrolls but index
        // 4 does not.
        if(firstItemPosition >= index || lastItemPosition <= index) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }

        notifyDataSetChanged();
    }

    public void bindHolder(OptionViewHolder holder, int position) {
        MediaItem item = items.get(position);
        int iconId = (selectedIndex == position) ? ResourceIds.optionChecked : ResourceIds.optionUnchecked;
        holder.indicator.setImageResource(iconId);
        // The placeholder covers a reused view until the new image loads.
        holder.thumbnail.setImageResource(DrawableRes.placeholder);
        holder.thumbnail.setOnClickListener(new ItemClickListener(position));
        MediaManager.getInstance().loadImage(context, item.path, holder.thumbnail);

        // A true isItemHidden hides the overlay; with no listener the overlay shows.
        boolean hidden = listener != null ? listener.isItemHidden(item.path) : false;
        holder.overlay.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setListener(OptionSelectionListener listener) {
        this.listener = listener;
    }

    public void setItemsFromMap(HashMap<String, MediaItem> mapItems) {
        items = new ArrayList<>();
        // Map iteration order is not kept; the list is ordered only by MediaSorter, and only when
        // it is nonempty.
        for (String key : mapItems.keySet()) {
            MediaItem item = mapItems.get(key);
            items.add(item);
        }
        if (items.size() > 0) {
            MediaSorter.sort(items);
        }

        notifyDataSetChanged();
    }

    public void setItems(List<MediaItem> newItems) {
        // A null list becomes empty, while a non-null one is held by reference.
        items = (newItems == null) ? new ArrayList<MediaItem>() : newItems;
        notifyDataSetChanged();
    }

    public boolean selectByPath(String imagePath) {
        // Picks the first item with an equal path, and imagePath must not be null. When none
        // matches, -1 clears the selection and false is returned.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (imagePath.equals(item.path)) {
                index = i;
                break;
            }
        }
        setSelectedIndex(index);
        return index > -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OptionSelectionListener {
        public void onItemSelected(int index, MediaItem item);

        boolean isItemHidden(String imagePath);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        public ImageView indicator;
        public ImageView thumbnail;
        public View overlay;

        public OptionViewHolder(View itemView) {
            super(itemView);
            indicator = (ImageView) itemView.findViewById(ViewIds.optionIndicator);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.thumbnail);
            overlay = itemView.findViewById(ViewIds.optionOverlay);
        }
    }

    class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == ViewIds.thumbnail) {
                MediaItem item = items.get(position);
                // This reduces to autoSelect or an item whose index is not -1. A listener
                // must be set before such a click.
                if (autoSelect || item.index != -1) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    listener.onItemSelected(position, item);
                }
            }
        }
    }

    class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Every item gets 15 px on each side, except the last, whose right gap is 5 px.
            // Example: with 10 items, position 9 gets right 5.
            outRect.left = 15;
            outRect.right = 15;
            if (position == getItemCount() - 1) {
                outRect.right = 5;
            }
        }
    }

}
