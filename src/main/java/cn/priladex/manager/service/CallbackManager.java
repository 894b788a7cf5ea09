/*
 * One listener object is registered with the engine, the room, and each of the room's device and
 * user managers. It fans every callback out to the app listener set for that group, if any, and
 * for most events also as an RxBusMsgObj on the RxBus. Leave indications and user join, status,
 * update and data notices go only to the app listener. Publish events first record the device id
 * in MeetingManager's deviceMap. reset drops the room-scoped listeners, and dispose also drops the
 * engine listener.
 */
package cn.priladex.manager.service;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.MAudio;
import cn.priladex.avd.MScreen;
import cn.priladex.avd.MUserManager;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Room;
import cn.priladex.avd.User;
import cn.priladex.manager.bean.RxBusMsgObj;
import cn.priladex.manager.bean.ScheduleRoomBean;
import cn.priladex.manager.util.RxBus;

/**
 * Receives every SDK event: hands each to the listener the app set for it (the _user ones),
 * and posts it on the RxBus for the managers. Published devices are noted in the meeting's
 * device map: cameras true, screens false.
 */
public class CallbackManager implements IBaseService, AVDEngine.Listener, Room.Listener,
        Room.JoinResultListener, MVideo.Listener, MAudio.Listener, MScreen.Listener, MUserManager.Listener {
    /**
     * These are the room-scoped app listeners. Each may be null, and every handler checks for null
     * before calling its listener.
     */
    private Room.Listener roomListener_user;
    private Room.JoinResultListener roomJoinListener_user;
    private AVDEngine.Listener avdEngineListener_user;
    private MUserManager.Listener userManagerListener_user;
    private MVideo.Listener videoListener_user;
    private MAudio.Listener audioListener_user;
    private MScreen.Listener screenListener_user;

    private CallbackManager() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes it a single instance across threads.
     */
    private static class Builder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    public static CallbackManager getInstance() {
        return Builder.INSTANCE;
    }

    /** Nothing to set up: the room's listeners are set when the room is obtained. */
    @Override
    public String init() {
        // Returns the IBaseService success value, so setup can go on to the next part.
        return "0";
    }

    /** Forgets the app's listeners of the room, keeping the engine's. */
    public void reset() {
        // Handlers still post to the RxBus after a reset; only the direct calls to the app stop.
        roomListener_user = null;
        roomJoinListener_user = null;
        userManagerListener_user = null;
        videoListener_user = null;
        audioListener_user = null;
        screenListener_user = null;
    }

    @Override
    public void dispose() {
        reset();
        // After dispose, only RxBus subscribers still receive events passed to this object.
        avdEngineListener_user = null;
    }

    public AVDEngine.Listener getAvdEngineCallback() {
        // The manager is itself the engine listener, so engine events pass through the fan-out
        // below.
        return this;
    }

    public void setRoomListener_user(Room.Listener listener) {
        roomListener_user = listener;
    }

    public void setRoomJoinListener_user(Room.JoinResultListener listener) {
        roomJoinListener_user = listener;
    }

    public void setAvdEngineListener_user(AVDEngine.Listener listener) {
        avdEngineListener_user = listener;
    }

    public void setMUserManagerListener_user(MUserManager.Listener listener) {
        userManagerListener_user = listener;
    }

    public void setMVideoListener_user(MVideo.Listener listener) {
        videoListener_user = listener;
    }

    public void setMAudioListener_user(MAudio.Listener listener) {
        audioListener_user = listener;
    }

    public void setMScreenListener_user(MScreen.Listener listener) {
        screenListener_user = listener;
    }

    private static void post(RxBusMsgObj.MsgTag tag, Object body) {
        // Each event is wrapped in a new message, and subscribers cast its body according to the
        // tag.
        RxBus.getInstance().post(new RxBusMsgObj(tag, body));
    }

    @Override
    public void onInitResult(int result) {
        if (avdEngineListener_user != null) avdEngineListener_user.onInitResult(result);
        // The int result is boxed as an Integer body.
        post(RxBusMsgObj.MsgTag.AVDEngine_onInitResult, result);
    }

    @Override
    public void onScheduleRoomResult(int result, String roomId) {
        if (avdEngineListener_user != null) avdEngineListener_user.onScheduleRoomResult(result, roomId);
        // Both values travel together in a ScheduleRoomBean, because a message has one body.
        post(RxBusMsgObj.MsgTag.AVDEngine_onScheduleRoomResult, new ScheduleRoomBean(result, roomId));
    }

    @Override
    public void onLeaveIndication(int reason, String userId) {
        // This event has no RxBus tag, so only the app listener hears it.
        if (roomListener_user != null) roomListener_user.onLeaveIndication(reason, userId);
    }

    @Override
    public void onJoinResult(int result) {
        if (roomJoinListener_user != null) roomJoinListener_user.onJoinResult(result);
        post(RxBusMsgObj.MsgTag.Room_onJoinResult, result);
    }

    @Override
    public void onPublishLocalResult(int result, String fromId) {
        // Only a result of 0 records the local camera, keyed by fromId, with true marking a
        // camera; any other result leaves the map unchanged.
        if (result == 0) MeetingManager.getInstance().deviceMap.put(fromId, true);
        if (videoListener_user != null) videoListener_user.onPublishLocalResult(result, fromId);
        // The local publish result is posted under Meeting_onPublishLocalCameraNotify, with the
        // result and id held in MeetingManager.CallbackParams.
        post(RxBusMsgObj.MsgTag.Meeting_onPublishLocalCameraNotify, new MeetingManager.CallbackParams(result, fromId));
    }

    @Override
    public void onUnpublishLocalResult(int result, String fromId) {
        if (videoListener_user != null) videoListener_user.onUnpublishLocalResult(result, fromId);
        post(RxBusMsgObj.MsgTag.Meeting_onUnpublishLocalResult, new MeetingManager.CallbackParams(result, fromId));
    }

    @Override
    public void onPublishCameraNotify(MVideo.Camera camera) {
        // Remote cameras are recorded whatever happens next; the unpublish handlers here leave the
        // map as it is.
        MeetingManager.getInstance().deviceMap.put(camera.getId(), true);
        if (videoListener_user != null) videoListener_user.onPublishCameraNotify(camera);
        post(RxBusMsgObj.MsgTag.Meeting_onPublishCameraNotify, camera);
    }

    @Override
    public void onUnpublishCameraNotify(MVideo.Camera camera) {
        if (videoListener_user != null) videoListener_user.onUnpublishCameraNotify(camera);
        post(RxBusMsgObj.MsgTag.Meeting_onUnpublishCameraNotify, camera);
    }

    @Override
    public void onSubscribeResult(int result, String fromId) {
        if (videoListener_user != null) videoListener_user.onSubscribeResult(result, fromId);
        post(RxBusMsgObj.MsgTag.Meeting_onSubscribeResult, new MeetingManager.CallbackParams(result, fromId));
    }

    @Override
    public void onOpenMicrophoneResult(int result) {
        if (audioListener_user != null) audioListener_user.onOpenMicrophoneResult(result);
        post(RxBusMsgObj.MsgTag.Meeting_onOpenMicrophone, result);
    }

    @Override
    public void onCloseMicrophoneResult(int result) {
        if (audioListener_user != null) audioListener_user.onCloseMicrophoneResult(result);
        post(RxBusMsgObj.MsgTag.Meeting_onCloseMicrophone, result);
    }

    @Override
    public void onPublishScreenNotify(MScreen.ScreenWindow screen) {
        // Screens share the map with cameras, and false marks the id as a screen.
        MeetingManager.getInstance().deviceMap.put(screen.getId(), false);
        if (screenListener_user != null) screenListener_user.onPublishScreenNotify(screen);
        post(RxBusMsgObj.MsgTag.Meeting_onPublishScreenNotify, screen);
    }

    @Override
    public void onUnpublishScreenNotify(MScreen.ScreenWindow screen) {
        if (screenListener_user != null) screenListener_user.onUnpublishScreenNotify(screen);
        post(RxBusMsgObj.MsgTag.Meeting_onUnpublishScreenNotify, screen);
    }

    @Override
    public void onSubscribeScreenResult(int result, String fromId) {
        if (screenListener_user != null) screenListener_user.onSubscribeScreenResult(result, fromId);
        post(RxBusMsgObj.MsgTag.Meeting_onSubscribeScreenResult, new MeetingManager.CallbackParams(result, fromId));
    }

    @Override
    public void onUserDataNotify(String userId, String data) {
        // User data, join, leave-with-reason, status and update notices reach only the app
        // listener.
        if (userManagerListener_user != null) userManagerListener_user.onUserDataNotify(userId, data);
    }

    @Override
    public void onUserJoinNotify(User user) {
        if (userManagerListener_user != null) userManagerListener_user.onUserJoinNotify(user);
    }

    @Override
    public void onUserLeaveNotify(int reason, User user) {
        if (userManagerListener_user != null) userManagerListener_user.onUserLeaveNotify(reason, user);
    }

    @Override
    public void onUserLeaveNotify(User user) {
        // Unlike the other handlers, this one posts before calling the app listener.
        post(RxBusMsgObj.MsgTag.Meeting_onUserLeaveNotify, user);
        if (userManagerListener_user != null) userManagerListener_user.onUserLeaveNotify(user);
    }

    @Override
    public void onUserStatusNotify(int status, String userId) {
        if (userManagerListener_user != null) userManagerListener_user.onUserStatusNotify(status, userId);
    }

    @Override
    public void onUserUpdateNotify(User user) {
        if (userManagerListener_user != null) userManagerListener_user.onUserUpdateNotify(user);
    }
}
