/*
 * Re-exports the download name and base URL string ids.
 */
package appres;

import com.zsyf.pharmacy.R;

public class AppStrings {
    public static final int downloadName = R.string.download_name;
    public static final int baseUrl = R.string.base_url;
}
