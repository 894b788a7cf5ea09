/*
 * Backs a four-column media picker grid and wires the RecyclerView itself in the constructor,
 * adding the layout manager, spacing decoration and touch listener. Selection lives in selectedMap
 * keyed by item path; it is seeded from MediaState and reloaded by setItems and refresh. Check
 * icon taps toggle entries within maxCount and update the preview and send button text. A floating
 * date label shows the date of the first visible item on each draw, appears on touch down and
 * hides three seconds after touch up or after setItems. setDateLabel and bindButtons must be
 * called before items are shown or refresh runs, since the label and preview button are used
 * without null checks.
 */
package com.media.ui.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.MediaManager;
import model.MediaItem;
import com.media.ui.activity.image.ImageCropActivity;
import mediares.DrawableRes;
import mediares.LayoutIds;
import mediares.StringRes;
import mediares.ViewIds;
import app.log.TimeUtils;
import app.media.MediaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MediaItem> items;
    /**
     * Keyed by MediaItem.path, so two items with the same path count as one selection.
     */
    private HashMap<String, MediaItem> selectedMap;
    private ItemActionListener listener;
    private int screenWidth;
    private TextView sendButton = null;
    private TextView previewButton;
    private TextView dateLabel = null;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * adapter.
     */
    private AutoHideHandler hideHandler;
    private int maxCount;
    private boolean cropMode;

    public ImageGridAdapter(Context context, RecyclerView view) {
        this.items = new ArrayList<MediaItem>();
        this.selectedMap = new HashMap<>();
        this.sendButton = null;
        this.dateLabel = null;
        this.hideHandler = new AutoHideHandler();
        this.context = context;
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        view.setLayoutManager(layoutManager);
        view.setAdapter(this);
        view.addItemDecoration(new SectionDecoration());
        view.setOnTouchListener(new PreviewTouchListener());
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        screenWidth = m.widthPixels;
        this.maxCount = MediaManager.getInstance().getConfig().getMaxCount();
        this.cropMode = MediaManager.getInstance().getConfig().isCropMode();
        loadSelected();
    }

    private void updateDateLabel(int position) {
        // A child that is being removed or changed has no adapter position (-1).
        if(position < 0 || position >= items.size()) {
            return;
        }
        MediaItem currentItem = items.get(position);
        String currentPath = currentItem.path;
        // An item without a path borrows the next item's path. Example: position 0 with an empty
        // path in a list of 5 shows item 1's date; the last item has no next item and keeps its
        // empty path.
        if(TextUtils.isEmpty(currentPath)) {
            if(items.size() > position + 1) {
                MediaItem nextItem = items.get(position + 1);
                currentPath = nextItem.path;
            }
        }
        String dateString = TimeUtils.getFileDate(currentPath);
        dateLabel.setText(dateString);
    }

    private void unselectItem(MediaItem item) {
        // An item that is neither removable nor accepted by MediaManager.canRemove stays selected
        // when tapped.
        if (item.removable || MediaManager.getInstance().canRemove(context, item)) {
            selectedMap.remove(item.path);
        }
    }

    private void toggleSelection(MediaItem item, int index) {
        String imagePath = item.path;
        MediaItem selectedItem = selectedMap.get(imagePath);
        if(selectedItem == null) {
            // The limit applies only to adding. With maxCount 9 and 9 selected, tapping an
            // unselected item shows a toast and changes nothing, while tapping a selected one
            // still removes it.
            if(selectedMap.size() == maxCount) {
                Toast.makeText(context, StringRes.maxSelectReached, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (selectedItem != null) {
            unselectItem(selectedItem);
        } else {
            selectedMap.put(imagePath, item);
        }
        // Rebinding just this cell updates its check icon and overlay.
        this.notifyItemChanged(index);
    }

    private void loadSelected() {
        ArrayList<MediaItem> selectedList = MediaState.getInstance().getItems();
        // Replaces the map rather than clearing it, so a map obtained earlier from getSelectedMap
        // no longer tracks the selection; a path that appears twice keeps the later item.
        selectedMap = new HashMap<>();
        for(int i  = 0 ; i < selectedList.size() ; i++) {
            MediaItem item = selectedList.get(i);
            selectedMap.put(item.path, item);
        }
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.gridItem, null);
        return new ImageViewHolder(itemView);
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter what bindHolder shows as
     * selected.
     */
    public HashMap<String, MediaItem> getSelectedMap() {
        if (selectedMap == null) {
            selectedMap = new HashMap<>();
        }
        return selectedMap;
    }

    public void setDateLabel(TextView label) {
        dateLabel = label;
    }

    public void bindButtons(TextView sendButton, TextView previewButton) {
        this.sendButton = sendButton;
        this.previewButton = previewButton;
        refreshCounters();
    }

    private void refreshCounters() {
        int selectedCount = selectedMap.size();
        String previewCountText = "";
        // Example: 3 selected with maxCount 9 give the suffix "(3)" on the preview text and
        // "(3/9)" on the send text. With 0 selected, the preview button is hidden and the send
        // button is unselected.
        if (selectedCount > 0) {
            previewCountText = "(" + selectedCount + ")";
        }
        boolean hasSelect = !TextUtils.isEmpty(previewCountText);
        if (hasSelect) {
            previewButton.setVisibility(View.VISIBLE);
        } else {
            previewButton.setVisibility(View.GONE);
        }
        previewButton.setText("预览" + previewCountText);

        if (sendButton == null) {
            return;
        }

        String sendCountText = "(" + selectedCount + "/" + maxCount + ")";
        sendButton.setText("发送" + sendCountText);
        sendButton.setSelected(selectedCount > 0);
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        holder.thumbnail.setVisibility(View.VISIBLE);
        String url = "";
        // Type 1 loads from path with no caption, and type 2 loads thumbnailPath and shows the
        // formatted duration. Any other type loads an empty url and leaves the caption as the
        // reused view had it.
        if (item.mediaType == 1) {
            url = item.path;
            holder.caption.setVisibility(View.GONE);
        }
        if (item.mediaType == 2) {
            url = item.thumbnailPath;
            String caption = TimeUtils.formatDurationString(item.duration);
            holder.caption.setText(caption);
            holder.caption.setVisibility(View.VISIBLE);
        }
        MediaManager.getInstance().loadImage(context, url, holder.thumbnail);
        boolean isSelected = selectedMap.containsKey(item.path);
        int iconId = isSelected ? DrawableRes.checkOn : DrawableRes.checkOff;
        holder.checkIcon.setImageResource(iconId);
        holder.selectedOverlay.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Fresh listeners capture the current position on each bind, since cells are reused for
        // other positions.
        holder.checkIcon.setOnClickListener(new ImageClickListener(position));
        holder.thumbnail.setOnClickListener(new ImageClickListener(position));

    }


    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the given list by reference, sets the label for position 0 straight away before any
     * draw, and schedules a hide.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
        loadSelected();
        notifyDataSetChanged();
        updateDateLabel(0);
        hideHandler.scheduleHide();
    }

    public void refresh() {
        loadSelected();
        refreshCounters();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface ItemActionListener {
        void onThumbnailClick(int pos);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView checkIcon;
        public View selectedOverlay;
        public TextView caption;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Cells are a quarter of the screen width plus 20 px tall. Example: a 1080 px wide
            // screen gives 270 + 20 = 290 px.
            int itemHeight = (screenWidth / 4);
            View contentView = itemView.findViewById(ViewIds.itemContent);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight + 20);
            contentView.setLayoutParams(lp);
            caption = (TextView) contentView.findViewById(ViewIds.caption);
            thumbnail = (ImageView) contentView.findViewById(ViewIds.thumbnail);
            checkIcon = (ImageView) contentView.findViewById(ViewIds.checkIcon);
            // In crop mode the check icon is hidden, so thumbnail taps are the only action.
            if (cropMode) {
                checkIcon.setVisibility(View.GONE);
            }
            selectedOverlay = contentView.findViewById(ViewIds.selectedOverlay);
        }
    }

    class ImageClickListener implements View.OnClickListener {
        private int position;

        public ImageClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            MediaItem item = items.get(position);
            if (viewId == ViewIds.checkIcon) {
                toggleSelection(item, position);
                refreshCounters();
            } else if (viewId == ViewIds.thumbnail) {
                // Crop mode hands the path to the crop state and starts ImageCropActivity for a
                // result, which requires the context to be an Activity. Otherwise the listener
                // given to setListener must be present.
                if(cropMode) {
                    Intent intent = new Intent();
                    MediaManager.getInstance().getCropState().setSourcePath(item.path);
                    Activity activity = (Activity) context;
                    intent.setClass(activity, ImageCropActivity.class);
                    activity.startActivityForResult(intent, 4);
                }else {
                    listener.onThumbnailClick(position);
                }
            }
        }
    }

    class SectionDecoration extends RecyclerView.ItemDecoration {
        private void updateLabel(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildCount() == 0) {
                return;
            }
            int visiblePos = parent.getChildAdapterPosition(parent.getChildAt(0));
            updateDateLabel(visiblePos);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Items in the first column, where position % 4 is 0, get no left gap; others get 1
            // px, and every item gets 2 px above. Example: position 5 is in column 1 and gets left
            // 1.
            int left = position % 4 == 0 ? 0 : 1;
            outRect.set(left, 2, 0, 0);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // Runs on each redraw, so the date label follows scrolling.
            updateLabel(c, parent, state);
        }
    }

    class AutoHideHandler extends Handler {

        /**
         * True while a hide message is queued. It keeps at most one message pending, so a repeated
         * scheduleHide does not restart the three seconds.
         */
        private boolean hidePending;

        private void scheduleHide() {
            if (hidePending) {
                return;
            }
            hidePending = true;
            sendEmptyMessageDelayed(1, 3000);
        }

        private void cancelHide() {
            if (!hidePending) {
                return;
            }
            removeMessages(1);
            hidePending = false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hidePending = false;
            // Any message hides the label, and only message 1 is ever sent.
            dateLabel.setVisibility(View.GONE);
        }
    }

    class PreviewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Touch down cancels a pending hide and shows the label; lift or cancel starts
                    // the delay again.
                    hideHandler.cancelHide();
                    dateLabel.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    hideHandler.scheduleHide();
                    break;
            }
            // Returning false leaves the event to the RecyclerView, so scrolling and clicks still
            // work.
            return false;
        }

    }
}
