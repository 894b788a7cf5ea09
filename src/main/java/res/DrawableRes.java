/*
 * Exposes R.drawable ids in pairs: selected and unselected marks, playing and paused state icons,
 * and locked and unlocked orientation icons.
 */
package res;

import com.zsyf.pharmacy.R;

public class DrawableRes {
    public static final int ic_selected = R.drawable.ic_selected;
    public static final int ic_unselected = R.drawable.ic_unselected;
    public static final int ic_state_playing = R.drawable.ic_state_playing;
    public static final int ic_state_paused = R.drawable.ic_state_paused;
    public static final int ic_orientation_locked = R.drawable.ic_orientation_locked;
    public static final int ic_orientation_unlocked = R.drawable.ic_orientation_unlocked;
}
