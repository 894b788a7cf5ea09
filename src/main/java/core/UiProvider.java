package core;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * A host's own title bar for the media screens; without one they use their own.
 */
public interface UiProvider {

    /** @param tag 1 grid, 2 option preview, 3 option page, 4 preview, 5 crop, 6 preview with delete */
    View createTopBar(Activity activity, int tag);

    TextView getRightView(View topBar);

    TextView getTitleView(View topBar);
}
