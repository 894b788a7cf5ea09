/*
 * Re-exports the update and web screen layouts from R.
 */
package appres;

import com.zsyf.pharmacy.R;

public class AppLayouts {
    public static final int activityAppUpdate = R.layout.activity_app_update;
    public static final int activity_web = R.layout.activity_web;
}
