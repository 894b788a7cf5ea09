/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

public class AudioRoute {
    private static final AudioRoute INSTANCE = new AudioRoute();
    private int audioMode;

    public static AudioRoute instance() {
        return INSTANCE;
    }

    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }
}
