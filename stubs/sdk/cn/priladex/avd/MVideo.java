/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of one participant's seat: its own, published to the room, and the others'
 * that it subscribes to.
 */
public class MVideo {
    private static boolean camera2Api;
    private static boolean texture;
    private final Room room;
    private final List<String> subscribed = new ArrayList<>();
    private Camera own;
    private boolean published;
    private CameraType currentType = CameraType.front;
    private Listener listener;

    public enum CameraType {
        front, back, unknow
    }

    public static class Camera extends VideoDevice {
        private CameraType type;

        Camera(String id, String ownerId, CameraType type) {
            super(id, ownerId);
            this.type = type;
        }

        public CameraType getCameraType() {
            return type;
        }
    }

    public interface Listener {
        void onPublishLocalResult(int result, String fromId);

        void onUnpublishLocalResult(int result, String fromId);

        void onPublishCameraNotify(Camera camera);

        void onUnpublishCameraNotify(Camera camera);

        void onSubscribeResult(int result, String fromId);
    }

    MVideo(Room room) {
        this.room = room;
    }

    public static MVideo getVideo(Room room) {
        return room.video;
    }

    public static void enableCamera2API(boolean enable) {
        camera2Api = enable;
    }

    public static void enableTexture(boolean enable) {
        texture = enable;
    }

    public static boolean isEnableTexture() {
        return texture;
    }

    public static boolean isAutoRotation() {
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int publishLocalCamera(CameraType type) {
        if (!room.isWorking()) {
            return 1008;
        }
        if (published) {
            return 0;
        }
        currentType = type;
        own().type = type;
        published = true;
        final Camera camera = own;
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPublishLocalResult(0, camera.getId());
            }
        });
        for (Room other : room.others()) {
            other.video.notifyPublish(camera);
        }
        return 0;
    }

    public int unpublishLocalCamera() {
        if (!published) {
            return 0;
        }
        final Camera camera = own;
        published = false;
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnpublishLocalResult(0, camera.getId());
            }
        });
        for (Room other : room.others()) {
            other.video.notifyUnpublish(camera);
        }
        return 0;
    }

    /** This seat's camera: one id for as long as the seat lives. */
    private Camera own() {
        if (own == null) {
            own = new Camera(room.self.getUserId() + "_camera", room.self.getUserId(), currentType);
        }
        return own;
    }

    private void notifyPublish(final Camera camera) {
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPublishCameraNotify(camera);
            }
        });
    }

    private void notifyUnpublish(final Camera camera) {
        subscribed.remove(camera.getId());
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUnpublishCameraNotify(camera);
            }
        });
    }

    public boolean ispublishedLocalCamera() {
        return published;
    }

    public String getCurrentCameraId() {
        return published ? own.getId() : "";
    }

    public CameraType getCurrentCameraType() {
        return currentType;
    }

    public void switchToLocalCamera() {
        currentType = currentType == CameraType.front ? CameraType.back : CameraType.front;
        if (own != null) {
            own.type = currentType;
        }
    }

    /** A camera of the room, own or another's, published or not, or null. */
    public Camera getCamera(String id) {
        if (own != null && own.getId().equals(id)) return own;
        for (Room other : room.others()) {
            if (other.video.own != null && other.video.own.getId().equals(id)) return other.video.own;
        }
        return null;
    }

    public List<Camera> getPublishedCameras() {
        List<Camera> cameras = new ArrayList<>();
        if (published) cameras.add(own);
        for (Room other : room.others()) {
            if (other.video.published) cameras.add(other.video.own);
        }
        return cameras;
    }

    public List<Camera> getSubscribedCameras() {
        List<Camera> cameras = new ArrayList<>();
        for (String id : subscribed) {
            Camera camera = getCamera(id);
            if (camera != null) cameras.add(camera);
        }
        return cameras;
    }

    public void subscribe(final String id) {
        final Camera camera = getCamera(id);
        final int result = camera == null || camera == own || !getPublishedCameras().contains(camera) ? 1004 : 0;
        if (result == 0 && !subscribed.contains(id)) {
            subscribed.add(id);
        }
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSubscribeResult(result, id);
            }
        });
    }

    public void unsubscribe(String id) {
        subscribed.remove(id);
    }

    public boolean isCameraSubscribed(String id) {
        return subscribed.contains(id);
    }

    public boolean isSelfDevice(String id) {
        return own != null && own.getId().equals(id);
    }

    public void setVideoBitrate(String id, int minBps, int maxBps) {
    }

    /** Draws the camera in the renderer: the renderer takes its id and gets a first frame. */
    public void attachRender(String id, VideoRenderer renderer) {
        if ((published && isSelfDevice(id)) || isCameraSubscribed(id)) {
            renderer.attach(id);
        }
    }

    public void detachRender(VideoRenderer renderer) {
        renderer.attach(null);
    }
}
