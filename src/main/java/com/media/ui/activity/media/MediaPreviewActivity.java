/*
 * Full-screen pager that shows media items taken from the picker settings, with a page counter in
 * the title and an optional download button. onCreate reads the items, the start position and the
 * download flag, attaches the top bar, and plugs a data source into the adapter. Each page change
 * reruns updatePageIndicator, which decides whether the current item can still be downloaded.
 * Downloads record their paths in savedPaths, so the button stays hidden for those items.
 */
package com.media.ui.activity.media;

import core.LoadCallback;
import core.MediaManager;
import core.PickerSettings;
import core.ThumbnailLoader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.Logger;

import model.MediaItem;

import com.media.ui.picker.PhotoPagerAdapter;
import com.media.ui.view.ViewPagerFixed;

import res.LayoutIds;
import res.ViewIds;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览器
 */
public class MediaPreviewActivity extends BaseMediaActivity {
    private ArrayList<MediaItem> items;
    private ViewPagerFixed viewPager;
    private PhotoPagerAdapter adapter;
    private ImageView downloadButton;
    /**
     * Read from the settings; when false, the download button is hidden on every page.
     */
    private boolean allowDownload;
    private String tag = "ImagePreviewActivity";
    /**
     * Created once with the activity and reused for every download request.
     */
    private DownloadCallback loadCallback = new DownloadCallback();

    class DownloadCallback implements LoadCallback {

        /**
         * The loader reports the saved path, which is always recorded. The button is hidden at
         * once only if the current page's item has that exact path; otherwise updatePageIndicator
         * hides it when that page is shown.
         */
        @Override
        public void onLoaded(int id, String outPath) {
            savedPaths.add(outPath);
            int index = viewPager.getCurrentItem();
            MediaItem item = adapter.getItem(index);
            if (outPath.equals(item.path)) {
                downloadButton.setVisibility(View.GONE);
            }
        }
    }

    private ArrayList<String> savedPaths = new ArrayList<>();

    @Override
    protected void onCustomClick(int id) {
        if (id == ViewIds.download) {
            ThumbnailLoader loader = MediaManager.getInstance().getThumbnailLoader();
            if (loader == null) {
                return;
            }
            int position = viewPager.getCurrentItem();
            final MediaItem item = adapter.getItem(position);
            if (loader.download(this, item.path, loadCallback)) {
                savedPaths.add(item.path);
                downloadButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initBarViews(TextView titleLeft, TextView titleView, TextView titleRight) {
        //更新中间视图
        titleView.setText("查看图片");
        titleRight.setVisibility(View.GONE);
    }

    private View bottomBar;

    @Override
    protected void updatePageIndicator(int position) {
        // Shows a 1-based counter; for example, position 2 of 5 items gives 3/5.
        getTitleView().setText((position + 1) + "/" + items.size());
        // The button stays hidden unless every check passes: download enabled, a non-empty path,
        // not saved in this session, no file already at that path, and a path starting with http.
        if (!allowDownload) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        String path = items.get(position).path;
        if (TextUtils.isEmpty(path)) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        boolean exists = savedPaths.contains(path);
        if (exists) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        boolean isNetwork = path.startsWith("http");
        if (!isNetwork) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        downloadButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // setContentView must come first so the findViewById calls below find the layout's views.
        setContentView(LayoutIds.activityMediaPreview);
        setTransparentStatusBar();
        LinearLayout decorView = findViewById(ViewIds.container);
        viewPager = findViewById(ViewIds.viewPager);
        bottomBar = findViewById(ViewIds.bottomBar);
        downloadButton = findViewById(ViewIds.download);
        downloadButton.setOnClickListener(this);
        //传递参数
        PickerSettings settings = MediaManager.getInstance().getSettings();
        allowDownload = settings.isDownloadEnabled();
        // items must be set before the adapter and the first indicator update, which both read it.
        items = settings.getItems();
        int position = settings.getPosition();
        // Tag 4 is passed to a UiProvider; the bar must exist before updatePageIndicator calls
        // getTitleView.
        attachTopBar(decorView, 4);
        adapter = new PhotoPagerAdapter(this);
        adapter.setSource(new PreviewDataSource());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(position);
        // The indicator is also updated directly, so the start page shows its counter and button
        // state even when setCurrentItem raises no page-selected event, as when position is
        // already 0.
        updatePageIndicator(position);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWithTag(tag, "onDestroy");
    }

    /**
     * Reads items live for the count and the pages. Any tap, on the photo or beside it, toggles
     * the top bar and full screen; bottomBar only receives the system UI flags.
     */
    class PreviewDataSource implements PhotoPagerAdapter.PagerSource {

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
            toggleBars(bottomBar);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            toggleBars(bottomBar);
        }
    }
}
