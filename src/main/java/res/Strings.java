/*
 * Exposes the R.string id of the line_size text as a constant.
 */
package res;

import com.zsyf.pharmacy.R;

public class Strings {
    public static final int line_size = R.string.line_size;
}
