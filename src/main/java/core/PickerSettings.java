package core;

import java.util.ArrayList;

import model.MediaItem;

/**
 * What the host asks of the picker (what to scan, how many to pick, what is already picked) and
 * of the viewers (the items to show and where to start).
 */
public class PickerSettings {
    private boolean[] scanFlags = {true, true};
    private int maxCount = 9;
    private boolean singleSelect;
    private boolean downloadEnabled;
    private ArrayList<MediaItem> selectedItems = new ArrayList<>();
    private ArrayList<MediaItem> items = new ArrayList<>();
    private int position;

    /** For the picker: images and/or videos, up to maxCount of them. */
    public PickerSettings(boolean images, boolean videos, int maxCount) {
        this.scanFlags = new boolean[]{images, videos};
        this.maxCount = maxCount;
        this.singleSelect = maxCount == 1;
    }

    /** For the viewers: the items, the one shown first, and whether http images may be saved. */
    public PickerSettings(ArrayList<MediaItem> items, int position, boolean downloadEnabled) {
        this.items = items;
        this.position = position;
        this.downloadEnabled = downloadEnabled;
    }

    public boolean[] getScanFlags() {
        return scanFlags;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public ArrayList<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }
}
