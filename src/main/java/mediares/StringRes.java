/*
 * Gives the string id for a reached maximum count a constant name.
 */
package mediares;

import com.zsyf.pharmacy.R;

public class StringRes {
    public static final int maxSelectReached = R.string.max_count_reached;
}
