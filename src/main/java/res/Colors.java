/*
 * Exposes R.color ids for the seven line colours and for tool text in its normal and selected
 * states.
 */
package res;

import com.zsyf.pharmacy.R;

public class Colors {
    public static final int line_color_blue = R.color.line_color_blue;
    public static final int line_color_green = R.color.line_color_green;
    public static final int line_color_light_blue = R.color.line_color_light_blue;
    public static final int line_color_pink = R.color.line_color_pink;
    public static final int line_color_purple = R.color.line_color_purple;
    public static final int line_color_red = R.color.line_color_red;
    public static final int line_color_yellow = R.color.line_color_yellow;
    /**
     * tool_text_normal and tool_text_selected form a pair, one colour for each selection state of
     * a tool's text.
     */
    public static final int tool_text_normal = R.color.tool_text_normal;
    public static final int tool_text_selected = R.color.tool_text_selected;
}
