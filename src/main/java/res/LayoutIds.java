/*
 * Exposes R.layout ids for the title bar, the media option, preview, crop and video play screens,
 * the video page and folder items, and two take-media layouts.
 */
package res;

import com.zsyf.pharmacy.R;

public class LayoutIds {
    /**
     * Constant names mix camelCase and snake_case; each one still copies its own R.layout field.
     */
    public static final int titleBar = R.layout.title_bar;
    public static final int activity_media_option = R.layout.activity_media_option;
    public static final int activity_media_option_page = R.layout.activity_media_option_page;
    public static final int activityMediaPreview = R.layout.activity_media_preview;
    public static final int activity_image_crop = R.layout.activity_image_crop;
    public static final int activity_media_video_play = R.layout.activity_media_video_play;
    public static final int item_video_page = R.layout.item_video_page;
    public static final int item_folder = R.layout.item_folder;
    public static final int takeMedia = R.layout.take_media;
    public static final int takeMedia5 = R.layout.take_media5;
}
