/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

/** Shared screens: this stand-in has no way to share one, so none is ever published. */
public class MScreen {
    private Listener listener;

    public static class ScreenWindow extends VideoDevice {
        ScreenWindow(String id, String ownerId) {
            super(id, ownerId);
        }
    }

    public interface Listener {
        void onPublishScreenNotify(ScreenWindow screen);

        void onUnpublishScreenNotify(ScreenWindow screen);

        void onSubscribeScreenResult(int result, String fromId);
    }

    MScreen() {
    }

    public static MScreen getScreen(Room room) {
        return room.screen;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<ScreenWindow> getPublishedScreens() {
        return new ArrayList<>();
    }

    public List<ScreenWindow> getSubscribedScreens() {
        return new ArrayList<>();
    }

    public void subscribe(final String id) {
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSubscribeScreenResult(1004, id);
            }
        });
    }

    public void unsubscribe(String id) {
    }

    public void attachRender(String id, VideoRenderer renderer) {
    }

    public void detachRender(VideoRenderer renderer) {
        renderer.attach(null);
    }
}
