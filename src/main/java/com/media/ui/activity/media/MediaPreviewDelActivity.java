/*
 * Pager over the items given by the picker settings that lets the user delete the current item
 * with the top bar's right title. Each deletion removes the item from that list, refreshes the
 * adapter and the counter, and removing the last item closes the screen. Leaving by back or by
 * emptying the list finishes with the remaining list under result code 2.
 */
package com.media.ui.activity.media;

import core.MediaManager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.MediaItem;

import com.media.ui.picker.PhotoPagerAdapter;
import com.media.ui.view.ViewPagerFixed;

import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;

/**
 * 图片预览器。已选图片预览控制器
 */
public class MediaPreviewDelActivity extends BaseMediaActivity {
    private ArrayList<MediaItem> items;
    private ViewPagerFixed viewPager;
    private PhotoPagerAdapter adapter;

    /**
     * Example: with 3 items, removing index 2 leaves 2 and shows 2/2, while removing index 0 keeps
     * index 0 and shows 1/2. Removing the only item gives index -1 and shows 0/0 just before the
     * screen closes.
     */
    private void removeItemAt(int index) {
        items.remove(index);
        adapter.notifyDataSetChanged();
        int newSize = items.size();
        int updateIndex = index >= newSize ? newSize - 1 : index;
        updatePageIndicator(updateIndex);
        // An empty list closes the screen and returns the empty list.
        if (newSize == 0) {
            onBackPressed();
        }
    }

    @Override
    public void onDeleteClick() {
        // Selected items are dropped from the list directly. Any other item first goes through
        // MediaManager.removeItem and stays if that returns false.
        int pos = viewPager.getCurrentItem();
        MediaItem item = adapter.getItem(pos);
        //6)删除当前Item
        if (item.selected) {
            removeItemAt(pos);
        } else {
            if (MediaManager.getInstance().removeItem(this, item)) {
                removeItemAt(pos);
            }
        }
    }

    @Override
    public void initBarViews(TextView titleLeft, TextView titleView, TextView titleRight) {
        //添加中间视图
        titleView.setText("查看图片");
        //更新删除按钮
        titleRight.setText("删除");
        titleRight.setSelected(true);
    }

    @Override
    protected void updatePageIndicator(int position) {
        getTitleView().setText((position + 1) + "/" + items.size());

    }

    private View bottomBar;

    @Override
    public void onBackPressed() {
        finishWithList(items);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(LayoutIds.activityMediaPreview);
        setTransparentStatusBar();
        LinearLayout decorView = findViewById(ViewIds.container);
        viewPager = findViewById(ViewIds.viewPager);
        bottomBar = findViewById(ViewIds.bottomBar);
        //隐藏下载按钮
        findViewById(ViewIds.download).setVisibility(View.GONE);

        //传递参数
        items = MediaManager.getInstance().getSettings().getItems();
        // The start position comes from the same settings as the items and must index into that
        // list.
        int position = MediaManager.getInstance().getSettings().getPosition();

        // Tag 6 goes to a UiProvider; the bar must exist before updatePageIndicator uses
        // getTitleView.
        attachTopBar(decorView, 6);
        adapter = new PhotoPagerAdapter(this);
        adapter.setSource(new DeleteDataSource());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(position);
        updatePageIndicator(position);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads items live, so the adapter sees removals once notifyDataSetChanged runs.
     */
    class DeleteDataSource implements PhotoPagerAdapter.PagerSource {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MediaItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            //tap事件只可以操作topBar
            toggleBars(bottomBar);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            toggleBars(bottomBar);
        }
    }
}
