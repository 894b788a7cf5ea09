/*
 * Copies R.id values into static int constants, so toolbar code can find each of its views through
 * this one class.
 */
package res;

import com.zsyf.pharmacy.R;

/**
 * The whiteboard toolbar's view ids.
 */
public class Ids {
    /**
     * The iv_ ids come first, then ll_, rb_, sb_ and tv_, each group sorted by name; arrow, color,
     * fluorescent pen, fountain pen, laser pen and rubber each have an iv_, an ll_ and a tv_
     * entry.
     */
    public static final int iv_arrow = R.id.iv_arrow;
    public static final int iv_color = R.id.iv_color;
    public static final int iv_fluorescent_pen = R.id.iv_fluorescent_pen;
    public static final int iv_fountain_pen = R.id.iv_fountain_pen;
    public static final int iv_laser_pen = R.id.iv_laser_pen;
    /**
     * The seven iv_line_color_ ids match, name for name, the seven line_color_ entries in Colors.
     */
    public static final int iv_line_color_blue = R.id.iv_line_color_blue;
    public static final int iv_line_color_green = R.id.iv_line_color_green;
    public static final int iv_line_color_light_blue = R.id.iv_line_color_light_blue;
    public static final int iv_line_color_pink = R.id.iv_line_color_pink;
    public static final int iv_line_color_purple = R.id.iv_line_color_purple;
    public static final int iv_line_color_red = R.id.iv_line_color_red;
    public static final int iv_line_color_yellow = R.id.iv_line_color_yellow;
    public static final int iv_rubber = R.id.iv_rubber;
    public static final int ll_arrow = R.id.ll_arrow;
    public static final int ll_color = R.id.ll_color;
    public static final int ll_draw_tool = R.id.ll_draw_tool;
    public static final int ll_fluorescent_pen = R.id.ll_fluorescent_pen;
    public static final int ll_fountain_pen = R.id.ll_fountain_pen;
    public static final int ll_laser_pen = R.id.ll_laser_pen;
    public static final int ll_rubber = R.id.ll_rubber;
    public static final int ll_set_color = R.id.ll_set_color;
    public static final int rb_draw_tool = R.id.rb_draw_tool;
    /**
     * sb_line_size and tv_line_size share the line_size name with the string constant in Strings.
     */
    public static final int sb_line_size = R.id.sb_line_size;
    public static final int tv_arrow = R.id.tv_arrow;
    public static final int tv_color = R.id.tv_color;
    public static final int tv_fluorescent_pen = R.id.tv_fluorescent_pen;
    public static final int tv_fountain_pen = R.id.tv_fountain_pen;
    public static final int tv_laser_pen = R.id.tv_laser_pen;
    public static final int tv_line_size = R.id.tv_line_size;
    public static final int tv_rubber = R.id.tv_rubber;
}
