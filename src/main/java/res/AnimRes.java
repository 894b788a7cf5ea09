/*
 * Gives the R.anim ids of the enter and exit animations as constants that code outside this
 * package can read.
 */
package res;

import com.zsyf.pharmacy.R;

public class AnimRes {
    public static final int topExit = R.anim.top_exit;
    public static final int otherExit = R.anim.other_exit;
    public static final int topEnter = R.anim.top_enter;
    public static final int otherEnter = R.anim.other_enter;
    public static final int exit = R.anim.exit;
}
