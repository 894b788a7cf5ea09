/*
 * Copies R.id values into public static int constants, one per view id, so callers can reach every
 * id through one class. Each constant holds the value of the R field it names, so renaming an id
 * in a layout means renaming it here too.
 */
package res;

import com.zsyf.pharmacy.R;

/**
 * The view ids of the dialogs, the popup menu and the title bar.
 */
public class AppIds {
    public static final int appUpdateButton = R.id.appUpdateButton;
    public static final int actionButton = R.id.actionButton;
    public static final int closeIconButton = R.id.closeIconButton;
    public static final int titleView = R.id.titleView;
    public static final int messageView = R.id.messageView;
    /**
     * The message dialog test clicks and checks firstButton, secondButton and thirdButton through
     * R.id directly, which holds the same values as these constants.
     */
    public static final int firstButton = R.id.firstButton;
    public static final int secondButton = R.id.secondButton;
    public static final int thirdButton = R.id.thirdButton;
    public static final int divider = R.id.divider;
    public static final int upgradeDivider = R.id.upgradeDivider;
    public static final int laterButton = R.id.laterButton;
    public static final int cancelButton = R.id.cancelButton;
    public static final int contentView = R.id.contentView;
    public static final int notesView = R.id.notesView;
    public static final int updateButton = R.id.updateButton;
    public static final int closeButton = R.id.closeButton;
    public static final int firstOption = R.id.firstOption;
    public static final int secondOption = R.id.secondOption;
    public static final int thirdOption = R.id.thirdOption;
    public static final int message = R.id.message;
    public static final int barBack = R.id.barBack;
    public static final int barClose = R.id.barClose;
    public static final int barTitle = R.id.barTitle;
    public static final int barRight = R.id.barRight;
}
