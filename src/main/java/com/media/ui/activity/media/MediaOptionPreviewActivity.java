/*
 * Lets the user page through only the items that are currently selected and take any of them out
 * of the selection before sending. onCreate reads the item list from MediaState, marks all of them
 * as selected and keeps the page count fixed. The same list feeds both the pager, through
 * PreviewPagerSource, and the thumbnail strip. Toggling changes only the path-keyed map and
 * selectedCount, so items taken out of the selection remain on their pages. Confirm and back both
 * write the map back to MediaState.
 */
package com.media.ui.activity.media;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.ui.picker.OptionAdapter;
import com.media.ui.picker.PhotoPagerAdapter;
import com.media.ui.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;

import core.MediaManager;
import core.PickerSettings;
import app.media.MediaState;
import model.MediaItem;
import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;
import app.log.Logger;

public class MediaOptionPreviewActivity extends BaseMediaActivity {
    private String tag = "ImageOptionPreviewActivity";

    private ViewPagerFixed pager;
    private LinearLayout bottomBar;
    private TextView sendButton;
    /**
     * Kept alongside selectedItems and changed only when the map really gains or loses an entry,
     * so the two stay equal in size.
     */
    private int selectedCount;
    /**
     * Fixed at the size of the incoming list; items taken out of the selection still count as
     * pages.
     */
    private int total;

    private HashMap<String,MediaItem> selectedItems;
    private OptionAdapter thumbAdapter;
    private ArrayList<MediaItem> items;
    private View headerView;

    private void toggleSelection(MediaItem item) {
        if (item.removable || MediaManager.getInstance().canRemove(this,item)){
            selectedItems.remove(item.path);
            // The count goes down only inside the permission check, so an item that cannot be
            // removed leaves both the map and the counter unchanged.
            selectedCount--;
        }
    }

    private void updateSelectedIcon(String path) {
        // The icon shows whether the map contains the path, not whether the page exists, so a page
        // whose item was taken out shows the unselected icon.
        boolean selected = this.selectedItems.containsKey(path);
        int res = selected ? DrawableRes.ic_selected : DrawableRes.ic_unselected;
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sendButton.setCompoundDrawables(drawable, null, null, null);
    }

    private void updateSendButton() {
        TextView btn = this.getRightTextView();
        if (btn == null)return;

        // The limit is read from the settings on each call and used only as the label's
        // denominator.
        int count = MediaManager.getInstance().getPickerSettings().getMaxCount();

        String suffix = selectedCount > 0 ? "(" + selectedCount +"/"+ count+")" : "";

        btn.setText("发送" + suffix);
        btn.setSelected(selectedCount > 0);
    }

    class PreviewPagerSource implements PhotoPagerAdapter.PagerSource {
        @Override
        public MediaItem getItem(int position) {
            // Pager positions index straight into the list read from MediaState in onCreate.
            return items.get(position);
        }

        @Override
        public int getCount() {
            return total;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            toggleFullscreen(headerView, topBar, bottomBar);
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            toggleFullscreen(headerView, topBar, bottomBar);
        }
    }

    @Override
    protected void updatePageIndicator(int index){
        // The thumbnail strip is kept pointing at the same position as the pager, which works
        // because both use the same list.
        this.thumbAdapter.setSelectedIndex(index);

        MediaItem item = items.get(index);
        updateSelectedIcon(item.path);

        TextView indicator = getTitleView();
        indicator.setText((index + 1) + "/" + total);
    }

    @Override
    public void onCustomClick(int id){
        int index =pager.getCurrentItem();
        if (id == ViewIds.tv_select){
            MediaItem item = this.items.get(index);
            String itemKey = item.path;
            MediaItem findItem = selectedItems.get(itemKey);
            // An item not in the map is put back and counted; an item in the map goes through
            // toggleSelection, which may refuse to remove it.
            if (findItem == null){
                selectedCount++;
                selectedItems.put(itemKey,item);
            }else {
                toggleSelection(findItem);
            }
            updateSelectedIcon(item.path);
            updateSendButton();
            // A full redraw of the strip is requested so every thumbnail checks isItemHidden again
            // after the map changes.
            this.thumbAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfirm(){
        MediaState.getInstance().setItemsFromMap(selectedItems);
        finishWithOk();
    }

    @Override
    public void onBackPressed() {
        MediaState.getInstance().setItemsFromMap(selectedItems);

        super.onBackPressed();
    }

    class PreviewItemListener implements OptionAdapter.OptionSelectionListener {
        @Override
        public void onItemSelected(int position,MediaItem item) {
            // Strip and pager share one list, so the strip position can be used directly as the
            // pager index.
            pager.setCurrentItem(position,true);
        }
        @Override
        public boolean isItemHidden(String path) {
            return selectedItems.containsKey(path);
        }
    }

    @Override
    public void initBarViews(TextView backTextView, TextView contentTextView, TextView actionTextView) {
        // Reads total, which onCreate sets before it calls attachTopBar.
        backTextView.setText("1/"+total);
        contentTextView.setText("选择图片");
        actionTextView.setText("发送");
        actionTextView.setSelected(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_media_option_page);
        setTransparentStatusBar();

        LinearLayout topBar = findViewById(ViewIds.ll_top_bar);
        pager = findViewById(ViewIds.vp_pager);
        bottomBar = findViewById(ViewIds.ll_bottom_bar);
        RecyclerView thumbList = findViewById(ViewIds.rv_media);
        sendButton = findViewById(ViewIds.tv_select);
        headerView = findViewById(ViewIds.v_header);

        sendButton.setOnClickListener(this);
        // The list is taken from MediaState as given; the grid screen opens this screen only when
        // its selection is not empty.
        this.items = MediaState.getInstance().getItems();
        this.selectedItems = new HashMap<>();
        for (int i = 0; i < this.items.size(); i++) {
            MediaItem item = this.items.get(i);
            this.selectedItems.put(item.path,item);
        }

        // Set before the adapter is attached, since setAdapter reads the page count through
        // getCount.
        this.total = items.size();
        this.selectedCount = this.total;

        attachTopBar(topBar, 2);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this);
        PreviewPagerSource source = new PreviewPagerSource();
        adapter.setSource(source);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChangeListener());

        this.thumbAdapter = new OptionAdapter(this, thumbList,true);
        this.thumbAdapter.setItems(this.items);
        thumbAdapter.setListener(new PreviewItemListener());

        updateSendButton();

        // Reads the first item, so at least one item must be present; this sets the icon for the
        // start page because no page-change event has fired yet.
        updateSelectedIcon(this.items.get(0).path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWithTag(tag,"onDestroy");
    }

}
