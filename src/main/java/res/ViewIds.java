package res;

import com.zsyf.pharmacy.R;

public class ViewIds {
    public static final int titleLeft = R.id.titleLeft;
    public static final int titleCenter = R.id.titleCenter;
    public static final int titleRight = R.id.titleRight;
    public static final int ll_top_bar = R.id.ll_top_bar;
    public static final int rv_media = R.id.rv_media;
    public static final int tv_date_label = R.id.tv_date_label;
    public static final int tv_preview = R.id.tv_preview;
    public static final int rl_footer = R.id.rl_footer;
    public static final int tv_folder_name = R.id.tv_folder_name;
    public static final int v_loading = R.id.v_loading;
    public static final int vp_pager = R.id.vp_pager;
    public static final int ll_bottom_bar = R.id.ll_bottom_bar;
    public static final int tv_select = R.id.tv_select;
    public static final int v_header = R.id.v_header;
    public static final int container = R.id.container;
    public static final int viewPager = R.id.viewPager;
    public static final int bottomBar = R.id.bottomBar;
    public static final int download = R.id.download;
    public static final int ll_crop_container = R.id.ll_crop_container;
    public static final int controls_root = R.id.controls_root;
    public static final int video_view = R.id.video_view;
    public static final int thumbnail = R.id.thumbnail;
    public static final int cover = R.id.cover;
    public static final int loading = R.id.loading;
    public static final int back = R.id.back;
    public static final int control_panel = R.id.control_panel;
    public static final int play = R.id.play;
    public static final int progress = R.id.progress;
    public static final int seek_bar = R.id.seek_bar;
    public static final int time_text = R.id.time_text;
    public static final int rotate = R.id.rotate;
    public static final int menu = R.id.menu;
    public static final int menu_layout = R.id.menu_layout;
    public static final int size_fit = R.id.size_fit;
    public static final int size_fill = R.id.size_fill;
    public static final int size_crop = R.id.size_crop;
    public static final int iv_video_cover = R.id.iv_video_cover;
    public static final int iv_play = R.id.iv_play;
    public static final int iv_folder_cover = R.id.iv_folder_cover;
    public static final int tv_folder_count = R.id.tv_folder_count;
    public static final int iv_folder_check = R.id.iv_folder_check;
}
