/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Where a whiteboard is shown. */
public class WhiteboardView extends View {

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
