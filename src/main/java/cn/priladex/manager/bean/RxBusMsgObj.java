/*
 * An immutable event carried on the RxBus: a MsgTag naming the event and an optional body with its
 * data. The body is null when the one-argument constructor is used. Subscribers check the tag,
 * then cast the body to the type the publisher used, such as an Integer result or a
 * ScheduleRoomBean.
 */
package cn.priladex.manager.bean;

/**
 * A message on the RxBus: what happened, and its result.
 */
public class RxBusMsgObj {
    private final MsgTag msgTag;
    private final Object msgBody;

    public RxBusMsgObj(MsgTag msgTag) {
        this(msgTag, null);
    }

    public RxBusMsgObj(MsgTag msgTag, Object msgBody) {
        this.msgTag = msgTag;
        this.msgBody = msgBody;
    }

    public MsgTag getMsgTag() {
        return msgTag;
    }

    public Object getMsgBody() {
        return msgBody;
    }

    /**
     * Tags for engine, room and meeting events; CallbackManager and RoomManager post several of
     * them.
     */
    public enum MsgTag {
        Permission,
        Permission_Write_External_Storage,
        AVDEngine_onInitResult,
        AVDEngine_onScheduleRoomResult,
        Room_obtainFailure,
        Room_onJoinResult,
        Meeting_initComplete,
        Meeting_setupMeeting,
        AVDManager_initCallback,
        Meeting_onOpenMicrophone,
        Meeting_onCloseMicrophone,
        Meeting_onPublishLocalCameraNotify,
        Meeting_onUnpublishLocalResult,
        Meeting_onPublishCameraNotify,
        Meeting_onSubscribeResult,
        Meeting_onUnpublishCameraNotify,
        Meeting_onPublishScreenNotify,
        Meeting_onSubscribeScreenResult,
        Meeting_onUnpublishScreenNotify,
        Meeting_onUserLeaveNotify
    }
}
