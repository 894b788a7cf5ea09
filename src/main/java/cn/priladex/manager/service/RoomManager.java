/*
 * Holds the meeting's room and brings it up in init. Using parameters stored earlier through
 * getInstance(params), init obtains the room by id, registers CallbackManager on the room and on
 * its video, audio, screen and user managers, and then asks to join. init returns "0" once the
 * join has been requested, and the outcome arrives later through onJoinResult. dispose releases
 * the room so that a later init can obtain it again.
 */
package cn.priladex.manager.service;

import cn.priladex.avd.MAudio;
import cn.priladex.avd.MScreen;
import cn.priladex.avd.MUserManager;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Room;
import cn.priladex.manager.bean.RxBusMsgObj;
import cn.priladex.manager.util.RxBus;

/**
 * The room of the meeting: obtained by its id, its events handed to the CallbackManager, and
 * joined as the given user; the join result comes on the bus as Room_onJoinResult.
 */
public class RoomManager implements IBaseService {
    /**
     * Static, so parameters given to getInstance(params) apply to every later caller until they
     * are replaced.
     */
    private static RoomParams roomParams;
    private Room room;

    private RoomManager() {
    }

    private static class Builder {
        private static final RoomManager INSTANCE = new RoomManager();
    }

    public static RoomManager getInstance() {
        return Builder.INSTANCE;
    }

    public static RoomManager getInstance(RoomParams params) {
        roomParams = params;
        return Builder.INSTANCE;
    }

    public static RoomParams getRoomParams() {
        return roomParams;
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public String init() {
        if (roomParams == null) {
            // Nothing is obtained, and this message is returned as the error in place of "0".
            return "RoomParams为空！";
        }
        room = Room.obtain(roomParams.getRoomId());
        if (room == null) {
            // A failed obtain is also posted on the bus with body 1004, so subscribers hear of it
            // without the return value.
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Room_obtainFailure, 1004));
            return "获取房间失败";
        }
        CallbackManager callbacks = CallbackManager.getInstance();
        // Listeners are attached before the join, so any events the join triggers find them in
        // place.
        room.setListener(callbacks);
        MVideo.getVideo(room).setListener(callbacks);
        MAudio.getAudio(room).setListener(callbacks);
        MScreen.getScreen(room).setListener(callbacks);
        MUserManager.getUserManager(room).setListener(callbacks);
        room.join(roomParams.userId, roomParams.userName, callbacks);
        return "0";
    }

    @Override
    public void dispose() {
        if (room != null) {
            room.dispose();
            room = null;
        }
    }

    public static class RoomParams {
        private final String roomId;
        private final String userId;
        private final String userName;

        public RoomParams(String roomId, String userId, String userName) {
            this.roomId = roomId;
            this.userId = userId;
            this.userName = userName;
        }

        public String getRoomId() {
            return roomId;
        }
    }
}
