/*
 * Gives the checked, unchecked and placeholder drawable ids constant names that other code can
 * use.
 */
package mediares;

import com.zsyf.pharmacy.R;

public class DrawableRes {
    public static final int checkOn = R.drawable.check_on;
    public static final int checkOff = R.drawable.check_off;
    public static final int placeholder = R.drawable.placeholder;
}
