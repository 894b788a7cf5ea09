/*
 * Exposes R.layout ids for the app update, confirm, loading, message, upgrade and version dialogs,
 * the popup menu and the normal bar, one constant per layout.
 */
package res;

import com.zsyf.pharmacy.R;

public class AppLayouts {
    public static final int APP_UPDATE = R.layout.dialog_app_update;
    public static final int CONFIRM = R.layout.dialog_confirm;
    public static final int LOADING = R.layout.dialog_loading;
    public static final int MESSAGE = R.layout.dialog_message;
    public static final int UPGRADE = R.layout.dialog_upgrade;
    public static final int VERSION = R.layout.dialog_version;
    public static final int menuPopup = R.layout.popup_menu;
    public static final int BAR = R.layout.bar_normal;
}
