/*
 * Re-exports the three loading drawables from the generated R class.
 */
package appres;

import com.zsyf.pharmacy.R;

public class AppImages {
    public static final int loading1 = R.drawable.loading1;
    public static final int loading2 = R.drawable.loading2;
    public static final int loading3 = R.drawable.loading3;
}
