/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package tee3.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The view a video is drawn in. */
public class TextureViewRenderer extends TextureView {

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
