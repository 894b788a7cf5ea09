/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import tee3.webrtc.EglRenderer;
import tee3.webrtc.RendererCommon;
import tee3.webrtc.TextureViewRenderer;

/** Draws one video in its view; the stand-in has no decoder, so it only tracks which. */
public class VideoRenderer {
    public TextureViewRenderer viewRenderer;
    private String videoId;
    private FirstFrameCallback firstFrameCallback;
    private RendererCommon.ScalingType scalingType;
    private boolean autoRotation;
    private float offsetX;
    private float offsetY;

    public interface FirstFrameCallback {
        void onFirstFrameArrived(VideoRenderer renderer);
    }

    public VideoRenderer(TextureViewRenderer view) {
        viewRenderer = view;
    }

    /** The first frame of an attached video arrives on the main thread. */
    void attach(String id) {
        videoId = id;
        if (id != null) {
            Main.post(new Runnable() {
                @Override
                public void run() {
                    if (videoId != null && firstFrameCallback != null) {
                        firstFrameCallback.onFirstFrameArrived(VideoRenderer.this);
                    }
                }
            });
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void dispose() {
        videoId = null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void fillBlack() {
    }

    /** Hands the current picture of the view to the listener, when a video is attached. */
    public boolean frameSampleCapture(final EglRenderer.FrameListener listener) {
        if (videoId == null) {
            return false;
        }
        Main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFrame(viewRenderer.getBitmap());
            }
        });
        return true;
    }

    public void setFirstFrameCallback(FirstFrameCallback callback) {
        firstFrameCallback = callback;
    }
}
