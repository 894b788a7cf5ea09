/*
 * Exposes the R.string id of the max_count_reached message as a constant.
 */
package res;

import com.zsyf.pharmacy.R;

public class StringRes {
    public static final int max_count_reached = R.string.max_count_reached;
}
