/*
 * An immutable pair of a schedule-room result code and a room id, posted as the body of
 * AVDEngine_onScheduleRoomResult.
 */
package cn.priladex.manager.bean;

public class ScheduleRoomBean {
    private final int result;
    private final String roomId;

    public ScheduleRoomBean(int result, String roomId) {
        this.result = result;
        this.roomId = roomId;
    }

    public int getResult() {
        return result;
    }

    public String getRoomId() {
        return roomId;
    }
}
