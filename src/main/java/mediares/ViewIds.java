/*
 * Gathers under constant names the view ids that item and option code looks up inside a row:
 * content, caption, thumbnail, check icon, two overlays and an indicator.
 */
package mediares;

import com.zsyf.pharmacy.R;

public class ViewIds {
    public static final int itemContent = R.id.itemContent;
    public static final int caption = R.id.caption;
    public static final int thumbnail = R.id.thumbnail;
    public static final int checkIcon = R.id.checkIcon;
    public static final int selectedOverlay = R.id.selectedOverlay;
    public static final int optionIndicator = R.id.optionIndicator;
    public static final int optionOverlay = R.id.optionOverlay;
}
