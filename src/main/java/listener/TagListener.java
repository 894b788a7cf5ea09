package listener;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Between a tag list's adapter and the decoration that pins the current tag row at the top.
 */
public interface TagListener {

    boolean isTagItem(int position);

    boolean shouldDrawTag(int position);

    View createTagView(Context context);

    void bindTagView(int position, View view);

    /** Where the pinned tag is drawn, or null and -1 when none is. */
    void onTagShown(Rect rect, int position);

    boolean onTagClick(int x, int y);
}
