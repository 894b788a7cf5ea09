/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

public class Device {
    final String id;
    final String ownerId;

    Device(String id, String ownerId) {
        this.id = id;
        this.ownerId = ownerId;
    }

    public String getId() {
        return id;
    }
}
