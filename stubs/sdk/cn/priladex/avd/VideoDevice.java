/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

public class VideoDevice extends Device {

    VideoDevice(String id, String ownerId) {
        super(id, ownerId);
    }
}
