/*
 * Holds the layout resource id used for the list's loading-more row.
 */
package listres;

import com.zsyf.pharmacy.R;

public class LayoutIds {
    public static final int loadingMore = R.layout.list_loading_more;
}
