/*
 * Exposes the R.drawable id of focus_box under the name focusBackground.
 */
package resources;

import com.zsyf.pharmacy.R;

public class ResourceIds {
    public static final int focusBackground = R.drawable.focus_box;
}
