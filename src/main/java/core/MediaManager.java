package core;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import model.MediaItem;

/**
 * The media screens' host settings and services: what the picker and viewers show, the crop,
 * where files are saved, and images loaded into views (files, http and a video file's frame).
 */
public class MediaManager {
    private static MediaManager instance;
    private final MediaConfig config = new MediaConfig();
    private final ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
    private PickerSettings pickerSettings = new PickerSettings(true, true, 9);

    public static MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /** No host bar is given: the screens use their own. */
    public UiProvider getUiProvider() {
        return null;
    }

    public void setPickerSettings(PickerSettings pickerSettings) {
        this.pickerSettings = pickerSettings;
    }

    public PickerSettings getPickerSettings() {
        return pickerSettings;
    }

    public PickerSettings getSettings() {
        return pickerSettings;
    }

    public MediaConfig getConfig() {
        return config;
    }

    public MediaConfig getCropState() {
        return config;
    }

    /** Every picked item may be put back. */
    public boolean canRemove(Context context, MediaItem item) {
        return true;
    }

    /** Whether the viewer with delete may take the item off its list. */
    public boolean removeItem(Context context, MediaItem item) {
        return canRemove(context, item);
    }

    public ThumbnailLoader getThumbnailLoader() {
        return thumbnailLoader;
    }

    public void displayImage(Context context, String path, ImageView view) {
        Glide.with(context).load(path).into(view);
    }

    public void loadImage(Context context, String path, ImageView view) {
        displayImage(context, path, view);
    }

    /** The folder, under external storage, that saved and captured files go to. */
    public String getSaveDir() {
        return "bzyy_yc/image";
    }

    public String getOutputDir() {
        return getSaveDir();
    }

    public String getFileProviderAuthority(Activity activity) {
        return activity.getPackageName() + ".media";
    }
}
