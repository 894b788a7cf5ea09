/*
 * Exposes two dialog theme style ids and the popup animation style id as constants.
 */
package res;

import com.zsyf.pharmacy.R;

public class AnimationStyles {
    public static final int DIALOG_THEME = R.style.DialogTheme;
    public static final int DIALOG_THEME_ALT = R.style.DialogThemeAlt;
    public static final int popupAnimation = R.style.PopupAnimation;
}
