/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

public class WhiteboardDrawView {

    public enum ToolType {
        POLY_LINE, FLUORESCENT_PEN, LOCAL_ARROW, LASER_PEN, RUBBER_LINE
    }
}
