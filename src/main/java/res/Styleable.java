/*
 * Exposes the MaxHeightRecyclerView attribute array and the index of its maxHeight attribute in
 * that array.
 */
package res;

import com.zsyf.pharmacy.R;

public class Styleable {
    public static final int[] maxHeightRecyclerView = R.styleable.MaxHeightRecyclerView;
    public static final int maxHeight = R.styleable.MaxHeightRecyclerView_maxHeight;
}
