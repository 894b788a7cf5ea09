/*
 * Gives the drawable ids for an option's checked and unchecked look constant names.
 */
package mediares;

import com.zsyf.pharmacy.R;

public class ResourceIds {
    public static final int optionChecked = R.drawable.option_checked;
    public static final int optionUnchecked = R.drawable.option_unchecked;
}
