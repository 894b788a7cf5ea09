/*
 * Exposes R.drawable ids for the arrow, fluorescent pen, fountain pen, laser pen and rubber tools,
 * each as a normal and a selected image.
 */
package res;

import com.zsyf.pharmacy.R;

public class Drawables {
    /**
     * Every tool has both a _normal and a _selected entry, so a tool added here needs both images
     * to be shown in either state.
     */
    public static final int arrow_normal = R.drawable.arrow_normal;
    public static final int arrow_selected = R.drawable.arrow_selected;
    public static final int fluorescent_pen_normal = R.drawable.fluorescent_pen_normal;
    public static final int fluorescent_pen_selected = R.drawable.fluorescent_pen_selected;
    public static final int fountain_pen_normal = R.drawable.fountain_pen_normal;
    public static final int fountain_pen_selected = R.drawable.fountain_pen_selected;
    public static final int laser_pen_normal = R.drawable.laser_pen_normal;
    public static final int laser_pen_selected = R.drawable.laser_pen_selected;
    public static final int rubber_normal = R.drawable.rubber_normal;
    public static final int rubber_selected = R.drawable.rubber_selected;
}
