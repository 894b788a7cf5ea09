/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

public class MAudio {
    private final Room room;
    private boolean microphoneOpen;
    private boolean handFree;
    private Listener listener;

    public interface Listener {
        void onOpenMicrophoneResult(int result);

        void onCloseMicrophoneResult(int result);
    }

    MAudio(Room room) {
        this.room = room;
    }

    public static MAudio getAudio(Room room) {
        return room.audio;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int openMicrophone() {
        if (!room.isWorking()) {
            return 1008;
        }
        microphoneOpen = true;
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onOpenMicrophoneResult(0);
            }
        });
        return 0;
    }

    public int closeMicrophone() {
        microphoneOpen = false;
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCloseMicrophoneResult(0);
            }
        });
        return 0;
    }

    public boolean isOpenMicrophone() {
        return microphoneOpen;
    }

    public boolean isHandFree() {
        return handFree;
    }

    public void setHandFree(boolean handFree) {
        this.handFree = handFree;
    }
}
