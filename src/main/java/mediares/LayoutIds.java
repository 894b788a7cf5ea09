/*
 * Gives the layout ids of a grid item and an option item constant names.
 */
package mediares;

import com.zsyf.pharmacy.R;

public class LayoutIds {
    public static final int gridItem = R.layout.item_grid;
    public static final int optionItem = R.layout.item_option;
}
