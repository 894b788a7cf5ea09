/*
 * Runs the main media picker grid, with a folder switcher and a path to preview and paging
 * screens. onCreate resets the shared MediaState selection to the picker settings' preselected
 * items and builds the grid adapter. It then starts a MediaScanner scan whose callback stores the
 * folder list and opens the first folder. Selecting a folder from the popup reloads the grid from
 * MediaDao, merged with the current selection. The preview and page screens are started for a
 * result after the selection is copied into MediaState. pendingRefresh makes onResume redraw the
 * grid once they return, since those screens write their own selection back into MediaState.
 */
package com.media.ui.activity.media;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.ui.picker.FolderAdapter;
import com.media.ui.picker.ImageGridAdapter;

import java.util.HashMap;
import java.util.List;

import core.MediaManager;
import core.PickerSettings;
import app.db.MediaDao;
import app.media.FolderInfo;
import app.media.MediaScanner;
import app.media.MediaState;
import model.MediaItem;
import res.LayoutIds;
import res.ViewIds;
import app.log.Logger;

public class MediaOptionActivity extends BaseMediaActivity implements AdapterView.OnItemClickListener {
    private String tag = "ImageOptionActivity";
    /**
     * Owns the selection map; every hand-off to MediaState reads the selection from here.
     */
    private ImageGridAdapter selector;
    private RecyclerView recyclerView;
    private TextView folderName;
    /**
     * Null until the first scan callback arrives; toggleFolderPopup does nothing while it is null.
     */
    private List<FolderInfo> folders;
    private ListPopupWindow folderPopup;
    private FolderInfo currentFolder;
    private RelativeLayout anchor;
    private FolderAdapter folderAdapter;
    private View loadingView;

    /**
     * Set just before a child screen is launched and cleared by the next onResume, so only a
     * return from that screen triggers a grid refresh.
     */
    private boolean pendingRefresh;

    private void loadFolder(FolderInfo folder) {
        // Choosing the folder already on display does nothing, so the grid is not reloaded and the
        // scroll position is kept.
        if (currentFolder != null && currentFolder.directory.equals(folder.directory))
            return;

//        底层图片列表与文件夹绑定
        this.currentFolder = folder;
//        从系统重新加载
        HashMap<String, MediaItem> selectedItems = selector.getSelectedMap();
        // The query gets the current selection map, so items already selected can keep their
        // selected state in the new folder's list.
        List<MediaItem> list = MediaDao.getInstance(getApplicationContext()).queryMerged(this.currentFolder,selectedItems);
        selector.setItems(list);

        folderName.setText(this.currentFolder.name);
    }

    private void selectFolder(int index) {
        this.loadFolder(folders.get(index));
    }

    class FolderLoadCallback implements MediaScanner.ScanListener {

        @Override
        public void onScanned(List<FolderInfo> folders) {
            // The loading view is hidden even when no folders were found, so an empty result ends
            // in a blank grid with the folder label hidden.
            loadingView.setVisibility(View.GONE);
            MediaOptionActivity.this.folders = folders;
            if (MediaOptionActivity.this.folders == null
                    || MediaOptionActivity.this.folders.size() == 0) {
                folderName.setVisibility(View.INVISIBLE);
                return;
            }
            // The first folder is opened automatically, which matches the check mark FolderAdapter
            // shows at its default selected index of 0.
            selectFolder(0);
            folderName.setVisibility(View.VISIBLE);
        }
    }

    private void loadFolders() {
        MediaScanner.getInstance().setListener(new FolderLoadCallback());

        // The two flags are passed to the scan by position: the first as its second argument and
        // the second as its third.
        boolean[] scanFlags = MediaManager.getInstance().getPickerSettings().getScanFlags();
        MediaScanner.getInstance().scan(this, scanFlags[0], scanFlags[1]);
    }

    private void toggleFolderPopup() {
        if (folders == null)
            return;
        // The popup is built on first use, so its size comes from the anchor width and the grid
        // height measured at that moment, for example a 1500 px grid gives a 1350 px popup.
        if (folderPopup == null) {
//        内容列表
            folderPopup = new ListPopupWindow(this);
            folderAdapter = new FolderAdapter();
            folderPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            folderPopup.setAdapter(folderAdapter);
            int width = anchor.getWidth();
            int height = recyclerView.getHeight();
            folderPopup.setContentWidth(width);
            folderPopup.setWidth(width);
            folderPopup.setHeight((int) (height * 0.9));
            folderPopup.setAnchorView(anchor);
            folderPopup.setModal(true);
            folderPopup.setOnItemClickListener(this);

            folderPopup.setOnDismissListener(new DismissListener());
        }

        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else {
            // The folder list is set again each time the popup opens, so the latest scan result is
            // shown.
            folderAdapter.setFolders(folders);
            // The window is dimmed to half opacity while the popup is shown; DismissListener sets
            // it back to full opacity.
            setWindowAlpha(0.5f);
            folderPopup.show();
        }
    }

    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check mark is moved before the folder loads, and then the popup is closed.
        folderAdapter.setSelectedIndex(position);
        selectFolder(position);
        folderPopup.dismiss();
    }

    @Override
    public void onConfirm(){
        // The grid's selection is written to the shared state before finishing, because
        // finishWithSelection is not given the map.
        MediaState.getInstance().setItemsFromMap(selector.getSelectedMap());
        finishWithSelection();
    }

    @Override
    public void onCustomClick(int id){
        if (id == ViewIds.tv_preview) {
            HashMap<String, MediaItem> selected = selector.getSelectedMap();
            // Preview opens only when at least one item is selected; MediaOptionPreviewActivity
            // reads its first item as soon as it is created.
            if (selected == null || selected.size() == 0)
                return;
            MediaState.getInstance().setItemsFromMap(selected);
            this.pendingRefresh = true;

            Intent intent = new Intent();
            intent.setClass(this, MediaOptionPreviewActivity.class);
            // Request code 905 marks the preview screen; 906 marks the page screen below.
            startActivityForResult(intent, 905);
        } else if (id == ViewIds.tv_folder_name) {
            toggleFolderPopup();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithCancel();
    }

    @Override
    public void initBarViews(TextView backTextView, TextView contentTextView, TextView actionTextView) {
        backTextView.setText("返回");
        contentTextView.setText("选择图片");
        actionTextView.setText("发送(0/)");
        actionTextView.setSelected(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_media_option);
        setTransparentStatusBar();

        LinearLayout head = findViewById(ViewIds.ll_top_bar);
        this.recyclerView = findViewById(ViewIds.rv_media);
        TextView indicatorView = findViewById(ViewIds.tv_date_label);
        TextView previewView = findViewById(ViewIds.tv_preview);
        previewView.setOnClickListener(this);

        this.anchor = findViewById(ViewIds.rl_footer);
        this.folderName = findViewById(ViewIds.tv_folder_name);
        this.folderName.setOnClickListener(this);
        this.folderName.setVisibility(View.INVISIBLE);
        loadingView = findViewById(ViewIds.v_loading);
        loadingView.setVisibility(View.VISIBLE);

        attachTopBar(head, 1);

        // The shared state is cleared and then seeded with the settings' preselected items before
        // the grid adapter is created.
        MediaState.getInstance().clear();//清空记录
        PickerSettings settings = MediaManager.getInstance().getPickerSettings();

        MediaState.getInstance().setItems(settings.getSelectedItems());

        selector = new ImageGridAdapter(this, recyclerView);
        selector.bindButtons(getRightTextView(), previewView);
        selector.setDateLabel(indicatorView);

        selector.setListener(new PageOpenListener());

        // In single-select mode both the send button and the preview button are hidden, so
        // onCustomClick cannot reach the preview path.
        if (settings.isSingleSelect()){
            getRightTextView().setVisibility(View.INVISIBLE);
            previewView.setVisibility(View.INVISIBLE);
        }

        loadFolders();
    }

    class PageOpenListener implements ImageGridAdapter.ItemActionListener {

        @Override
        public void onThumbnailClick(int position) {
            HashMap<String, MediaItem> selectedItems = selector.getSelectedMap();
//            将选择数据单独存放
            MediaState.getInstance().setItemsFromMap(selectedItems);
            // The current folder and the tapped position are stored so MediaOptionPageActivity can
            // rebuild the same list and open at this item.
            MediaState.getInstance().setFolder(currentFolder,position);
            pendingRefresh = true;

            Intent intent = new Intent();
            intent.setClass(MediaOptionActivity.this,MediaOptionPageActivity.class);
            startActivityForResult(intent, 906);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWithTag(tag,"onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.pendingRefresh) return;
        this.pendingRefresh = false;
        selector.refresh();
    }

}
