/*
 * Pages full-screen through every item of the folder stored in MediaState, with a toggle to add or
 * remove the current item from the selection. onCreate copies MediaState's selected items into a
 * path-keyed map and builds PageSource from a MediaDao query of the stored folder. It opens the
 * pager at the position read from MediaState. Each page change and each toggle refreshes the check
 * icon, the counter in the title and the send button. The selection is written back to MediaState
 * on confirm and on back, so the grid screen can pick it up when it resumes.
 */
package com.media.ui.activity.media;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.media.ui.picker.OptionAdapter;
import com.media.ui.picker.PhotoPagerAdapter;
import com.media.ui.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import core.MediaManager;
import app.db.MediaDao;
import app.media.FolderInfo;
import app.media.MediaState;
import model.MediaItem;
import res.DrawableRes;
import res.LayoutIds;
import res.StringRes;
import res.ViewIds;
import app.log.Logger;

public class MediaOptionPageActivity extends BaseMediaActivity {
    private String tag = "ImageOptionPageActivity";
    private ViewPagerFixed pager;
    private LinearLayout bottomBar;
    private RecyclerView thumbList;
    private TextView sendButton;

    /**
     * Upper limit from the picker settings; it caps additions in onCustomClick and is shown as the
     * denominator on the send button.
     */
    private int maxCount;
    private OptionAdapter thumbAdapter;
    /**
     * Keyed by file path, so an item read twice from MediaState is kept only once.
     */
    private HashMap<String,MediaItem> selectedItems;
    private PageSource pageSource;
    private View headerView;


    private void updateSendButton() {
        TextView btn = this.getRightTextView();
        if (btn == null)return;

        int count = selectedItems.size();
        // With 2 selected and a limit of 9 this gives the label "发送(2/9)"; with none selected only
        // the plain label is shown.
        String suffix = count > 0 ? "(" + count +"/"+ maxCount+")" : "";

        btn.setText("发送" + suffix);
        btn.setSelected(count > 0);
        // The thumbnail strip is shown only while at least one item is selected.
        thumbList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfirm(){
        MediaState.getInstance().setItemsFromMap(selectedItems);
        finishWithOk();
    }

    private void toggleSelection(MediaItem item) {

        // This only removes, and only when the item is flagged removable or MediaManager allows
        // it; otherwise the item stays selected and the tap does nothing.
        if (item.removable || MediaManager.getInstance().canRemove(this,item)){
            selectedItems.remove(item.path);
        }
    }

    private void updateSendIcon(boolean selected){
        int res = selected ? DrawableRes.ic_selected : DrawableRes.ic_unselected;
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        sendButton.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onCustomClick(int id) {

        if (id == ViewIds.tv_select){
            int index =pager.getCurrentItem();
            MediaItem item = pageSource.getItem(index);

            String itemKey = item.path;
            MediaItem findItem = selectedItems.get(itemKey);

            // The limit blocks only new additions; at 9 of 9 a selected item can still be toggled
            // off.
            if (findItem == null && selectedItems.size() == maxCount){
                Toast.makeText(this, StringRes.max_count_reached,Toast.LENGTH_SHORT).show();
                return;
            }

            if (findItem != null){
                toggleSelection(findItem);
            } else {
                selectedItems.put(itemKey, item);
            }
            // The thumbnail adapter is rebuilt from the map first, so selectByPath below can look
            // in the updated list to set the icon.
            this.thumbAdapter.setItemsFromMap(selectedItems);

            this.updateSendIcon(this.thumbAdapter.selectByPath(item.path));
            updateSendButton();
        }
    }

    @Override
    public void initBarViews(TextView backTextView, TextView contentTextView, TextView actionTextView) {
        backTextView.setText("");
        contentTextView.setText("选择图片");
        actionTextView.setText("发送");
        actionTextView.setSelected(false);
    }

    class PageSource implements PhotoPagerAdapter.PagerSource{
        List<MediaItem> items;
        int count;
        private PageSource(){
            // The list comes from the folder stored in MediaState by the grid screen, so pager
            // positions match that folder's order.
            items = MediaDao.getInstance(getApplicationContext()).query(MediaState.getInstance().getFolder());

            count = items.size();
            TextView title = getTitleView();
            // The title starts at "1/count"; updatePageIndicator overwrites it with the real
            // position once onCreate opens the start page.
            title.setText("1/"+count);
        }
        @Override
        public MediaItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap on the photo or on the empty area around it toggles the same set of bars in
            // and out of full-screen.
            toggleFullscreen(headerView, topBar, bottomBar);
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            toggleFullscreen(headerView, topBar, bottomBar);
        }
    }

    @Override
    protected void updatePageIndicator(int index){
        Logger.log("选中：" + index);
        MediaItem item = pageSource.getItem(index);

        this.updateSendIcon(this.thumbAdapter.selectByPath(item.path));

        TextView indicator = this.getTitleView();
        // Index is zero-based, so page 0 of 12 is shown as "1/12".
        indicator.setText(index + 1 +"/"+pageSource.getCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_media_option_page);
        setTransparentStatusBar();

        LinearLayout head = findViewById(ViewIds.ll_top_bar);
        pager = findViewById(ViewIds.vp_pager);
        bottomBar = findViewById(ViewIds.ll_bottom_bar);
        thumbList = findViewById(ViewIds.rv_media);
        sendButton = findViewById(ViewIds.tv_select);
        headerView = findViewById(ViewIds.v_header);

        sendButton.setOnClickListener(this);
        this.maxCount = MediaManager.getInstance().getPickerSettings().getMaxCount();

        // The same list also fills the thumbnail strip below, so the strip and the map begin with
        // the same items.
        ArrayList<MediaItem> allSelected = MediaState.getInstance().getItems();
        this.selectedItems = new HashMap<>();
        for (int i = 0; i < allSelected.size(); i++) {
            MediaItem item = allSelected.get(i);
            this.selectedItems.put(item.path,item);
        }

        attachTopBar(head, 3);
        // Created after attachTopBar, because its constructor writes to the title view returned by
        // getTitleView.
        pageSource = new PageSource();

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this);
        adapter.setSource(pageSource);

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChangeListener());

        this.thumbAdapter = new OptionAdapter(this, thumbList,false);
        this.thumbAdapter.setItems(allSelected);
        this.thumbAdapter.setListener(new PageItemListener());

        // The start page comes from MediaState.getTotal(), and updatePageIndicator is called with
        // it directly, so the icon and title are right before any page-change event arrives.
        int startPosition = MediaState.getInstance().getTotal();
        pager.setCurrentItem(startPosition);

        updatePageIndicator(startPosition);
        updateSendButton();
    }

    class PageItemListener implements OptionAdapter.OptionSelectionListener {
        @Override
        public void onItemSelected(int position,MediaItem item) {
            // Jumps using the item's own index field, not the strip position, because the strip
            // lists only selected items while the pager lists the whole folder.
            pager.setCurrentItem(item.index,true);
        }

        @Override
        public boolean isItemHidden(String path) {
            // Answers true for any path that is in the selection map.
            return selectedItems.containsKey(path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWithTag(tag,"onDestroy");
    }

    @Override
    public void onBackPressed() {
//        将选择的内容传回上级
        MediaState.getInstance().setItemsFromMap(selectedItems);
        super.onBackPressed();
    }

}
