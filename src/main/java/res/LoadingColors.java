/*
 * Three R.color ids, one for each of the three colour frames that LoadingView.initColors takes.
 */
package res;

import com.zsyf.pharmacy.R;

public class LoadingColors {
    public static final int color1 = R.color.loading1;
    public static final int color2 = R.color.loading2;
    public static final int color3 = R.color.loading3;
}
