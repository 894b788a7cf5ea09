/*
 * Permission groups meant to be passed to the request helpers as varargs arrays.
 */
package appkit;

import android.Manifest;

public class PermissionConstants {
    public static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The location group also holds the phone-state permission, so requesting the group covers it
     * too.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
}
