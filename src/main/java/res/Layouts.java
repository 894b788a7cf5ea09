/*
 * Exposes the R.layout id of the whiteboard tool view as a constant.
 */
package res;

import com.zsyf.pharmacy.R;

public class Layouts {
    public static final int whiteboard_tool_view = R.layout.whiteboard_tool_view;
}
