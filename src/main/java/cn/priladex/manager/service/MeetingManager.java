/*
 * Coordinates one meeting's camera, microphone, speaker, screen-share and whiteboard modules, all
 * taken from the room held by RoomManager, and maps incoming video streams onto a list of
 * T3VideoView windows. init() must succeed first, because it fetches the modules; before that,
 * most methods log initErrorMsg and return. setup4Auto installs an RxBus handler that reacts to
 * publish, subscribe and unpublish messages by subscribing to remote streams and attaching or
 * detaching renders. attachRender picks target windows according to bindType and routes each
 * stream through mVideo or mScreen, as deviceMap says. isCameraBusying blocks camera toggles
 * between a request and its result message, and dispose() drops the handler, the windows and the
 * module references.
 */
package cn.priladex.manager.service;

import permission.PermissionResult;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.priladex.avd.Device;
import cn.priladex.avd.MAudio;
import cn.priladex.avd.MScreen;
import cn.priladex.avd.MUserManager;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.MWhiteboard;
import cn.priladex.avd.Room;
import cn.priladex.avd.Tlog;
import cn.priladex.avd.User;
import cn.priladex.avd.VideoDevice;
import cn.priladex.avd.WhiteboardView;
import cn.priladex.manager.bean.RxBusMsgObj;
import cn.priladex.manager.util.RxBus;
import cn.priladex.manager.util.StringUtils;
import cn.priladex.manager.view.T3VideoView;

import rx.disposable.Disposable;

import functional.ThrowingConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tee3.webrtc.RendererCommon;

/**
 * A single shared instance obtained through getInstance(), holding per-meeting state between
 * init() and dispose().
 */
public class MeetingManager implements IBaseService {

    private static final String tag = "MeetingManager";
    /**
     * Caps how many remote cameras stay subscribed. The publish-notify case compares against the
     * literal 20, so a change here has to be made there as well.
     */
    private static final int MAX_VIDEO_SUB_NUM = 20;

    private MVideo mVideo;
    private MScreen mScreen;
    private MAudio mAudio;
    private MUserManager userManager;
    private CameraCallback cameraCallback;
    private MicrophoneCallback microphoneCallback;
    private SpeakerCallback speakerCallback;
    private SetupCallback setupCallback;
    /**
     * The camera type published by openCloseCamera() and resetAllVideo(). frontBackCameraSwitch()
     * toggles it, and dispose() sets it back to front.
     */
    private MVideo.CameraType defaultCamera = MVideo.CameraType.front;

    /**
     * Windows in display order. userLeaveRefresh shifts content along this order, and
     * getFreeRender takes the first empty unbound window. setVideoRenders appends without a
     * duplicate check, while addVideoView skips windows already present.
     */
    private List<T3VideoView> videoViewList = new ArrayList<>();
    /**
     * Bitrates stay 0 until setVideoBitrateWithBps. The camera publish handler applies them only
     * when both are positive; the screen publish handler applies them without that check.
     */
    private int minBitrate;
    private int maxBitrate;
    /**
     * init() overwrites this with the reason it failed, so later "not initialised" warnings log
     * that reason instead of the default text.
     */
    private String initErrorMsg = "MeetingManager 尚未初始化，请调用init()初始化！";
    private Disposable disposable;
    /**
     * Set when a camera publish was skipped because the cap was reached. An unpublish that drops
     * below the cap clears it and calls subscribeAllVideo() to catch up.
     */
    private boolean hasVideoFree;
    private boolean isMeetingInit;
    private Activity activity;
    private boolean isEnableReleaseVideoView = true;//配置是否在dispose时释放videoView
    private UsbCameraCallback usbCameraCallback;
    /**
     * When false, publish notifications subscribe only owners who are in autoSubUserList, and
     * subscribeAllVideo() returns at once.
     */
    private boolean enableAutoSub = true;
    /**
     * True from a publish or unpublish call that returned 0 until the matching result message
     * arrives (or dispose). While it is true, openCamera, closeCamera and every openCloseCamera
     * variant return without acting.
     */
    private boolean isCameraBusying;
    /**
     * Chooses how attachRender and getFreeDevice match streams to windows: by user, by device id,
     * or by the free-window default.
     */
    private BindType bindType = BindType.DEFAULT;
    private boolean isAutoMode;
    /**
     * Consulted by the bus handler under a lock on the list object; addAutoSubUser and
     * removeAutoSubUser take the same lock.
     */
    private List<User> autoSubUserList = new ArrayList<>();
    /**
     * Maps a device id to true for a camera, rendered through mVideo, or false for a screen,
     * rendered through mScreen. attachRender leaves a window empty for any id missing here, and
     * detachRender(String) removes the entry.
     */
    public HashMap<String, Boolean> deviceMap = new HashMap<>();

    /**
     * Private, so getInstance() is the only way to reach the instance.
     */
    private MeetingManager() {
    }

    /**
     * 监听 RxBus 消息，处理音视频发布、订阅等回调
     */
    private void RxBusMesHandlerInit() {
        // Each bus message carries one body type. CallbackParams supplies both the result and the
        // device id. A Camera or ScreenWindow body supplies only the id. An Integer body supplies
        // only the result. Any other body leaves ret at 0 and id at null, so a tag with no result
        // is handled as success. The subscription is kept in disposable and released by dispose();
        // a repeated setup releases the earlier one first.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = RxBus.getInstance().toObservable(RxBusMsgObj.class)
                .subscribe(new ThrowingConsumer<RxBusMsgObj>() {
                    @Override
                    public void accept(RxBusMsgObj rxBusMsgObj) {
                        Object result = rxBusMsgObj.getMsgBody();
                        int ret = 0;
                        String id = null;
                        User user = null;
                        if (result instanceof CallbackParams){
                            CallbackParams callbackParams = (CallbackParams) result;
                            ret = callbackParams.getResult();
                            id = callbackParams.getFromId();
                        }else if (result instanceof MVideo.Camera){
                            MVideo.Camera c = (MVideo.Camera) result;
                            id = c.getId();
                        }else if (result instanceof User){
                            user = (User) result;
                        }else if (result instanceof Integer){
                            ret = (int) result;
                        }else if (result instanceof MScreen.ScreenWindow){
                            MScreen.ScreenWindow screenWindow = (MScreen.ScreenWindow) result;
                            id = screenWindow.getId();
                        }
                        // Tags not listed in the switch are ignored.
                        switch (rxBusMsgObj.getMsgTag()) {
                            case Meeting_onUserLeaveNotify:
                                // user is null unless the body was a User; userLeaveRefresh
                                // returns immediately on null.
                                userLeaveRefresh(user);
                                break;
                            // Reports 0 as success(true) for an open; the close case below reports
                            // 0 as success(false). Any other code goes to error() unchanged.
                            case Meeting_onOpenMicrophone:
                                if (microphoneCallback != null) {
                                    if (ret == 0) {
                                        microphoneCallback.success(true);
                                    } else {
                                        microphoneCallback.error(ret);
                                    }
                                }
                                break;
                            case Meeting_onCloseMicrophone:
                                if (microphoneCallback != null) {
                                    if (ret == 0) {
                                        microphoneCallback.success(false);
                                    } else {
                                        microphoneCallback.error(ret);
                                    }
                                }
                                break;
                            case Meeting_onPublishLocalCameraNotify:
                                // Cleared first so that the openCloseCamera() call on code 1020
                                // below is not blocked by the busy check.
                                isCameraBusying = false;
                                if (minBitrate > 0 && maxBitrate > 0) {
                                    mVideo.setVideoBitrate(id, minBitrate, maxBitrate);
                                }

                                // Cameras of type unknow report through usbCameraCallback; front
                                // and back cameras report through cameraCallback.
                                if (mVideo.getCamera(id).getCameraType() == MVideo.CameraType.unknow){
                                    if (usbCameraCallback != null) {
                                        if (ret == 0) {
                                            usbCameraCallback.success(true);
                                        } else {
                                            usbCameraCallback.error(ret);
                                        }
                                    }
                                }else {
                                    if (cameraCallback != null) {
                                        if (ret == 0) {
                                            cameraCallback.success(true);
                                        } else {
                                            cameraCallback.error(ret);
                                        }
                                    }
                                }
                                // On result 1020 the camera publish state is toggled again and no
                                // render is attached. Every other result, error codes included,
                                // goes on to attachRender.
                                if (ret == 1020) {
                                    Tlog.w(tag, "发布本地视频失败 code：" + ret);
                                    openCloseCamera();
                                    break;
                                }
                                attachRender(id);
                                break;
                            case Meeting_onUnpublishLocalResult:
                                // Cleared before the detach and the callbacks so that a callback
                                // can start a new camera toggle.
                                isCameraBusying = false;
                                detachRender(id);
                                if (mVideo.getCamera(id).getCameraType() == MVideo.CameraType.unknow){
                                    if (usbCameraCallback != null) {
                                        usbCameraCallback.success(false);
                                    }
                                    // return only ends handling of this message; the bus
                                    // subscription stays active.
                                    return;
                                }
                                if (cameraCallback != null) {
                                    cameraCallback.success(false);
                                }
                                break;
                            case Meeting_onPublishCameraNotify:
                                Tlog.w(tag, "发布视频：userName = " + userManager.getOwnerName(id) + ", userId= " + userManager.getOwnerId(id) + ", videoId= " + id);
                                // At the cap the stream is left unsubscribed and hasVideoFree
                                // records that a catch-up is owed.
                                if (mVideo.getSubscribedCameras().size() >= 20) {
                                    hasVideoFree = true;
                                    break;
                                }
                                synchronized (autoSubUserList) {
                                    // Subscribes when auto-subscribe is on, or when the owner's
                                    // User object from userManager is in autoSubUserList.
                                    if (enableAutoSub || autoSubUserList.contains(userManager.getUser(userManager.getOwnerId(id)))) {
                                        mVideo.subscribe(id);
                                    }
                                }
                                break;
                            case Meeting_onSubscribeResult:
                                // Attaching waits for the subscribe result rather than the publish
                                // notification, since a render is attached only to a subscribed
                                // stream.
                                attachRender(id);
                                break;
                            case Meeting_onUnpublishCameraNotify:
                                if (mVideo.isSelfDevice(id)) {//自己的摄像头不在此处理
                                    return;
                                }
                                // Unsubscribes before detaching, so the window is cleared only
                                // after the stream has been released.
                                mVideo.unsubscribe(id);
                                detachRender(id);
                                // A subscription slot is free again below the limit. The flag is
                                // cleared before the call, so the catch-up runs once per skipped
                                // publish. subscribeAllVideo() still does nothing while
                                // auto-subscribe is off.
                                if (mVideo.getSubscribedCameras().size() < MAX_VIDEO_SUB_NUM && hasVideoFree) {
                                    hasVideoFree = false;
                                    subscribeAllVideo();
                                }
                                break;
                            case Meeting_onPublishScreenNotify:
                                // Screen streams get the stored bitrates even when they are still
                                // 0.
                                mVideo.setVideoBitrate(id, minBitrate, maxBitrate);
                                synchronized (autoSubUserList) {
                                    if (enableAutoSub || autoSubUserList.contains(userManager.getUser(userManager.getOwnerId(id)))) {
                                        mScreen.subscribe(id);
                                    }
                                }
                                break;
                            case Meeting_onSubscribeScreenResult:
                                attachRender(id);
                                break;
                            case Meeting_onUnpublishScreenNotify:
                                mScreen.unsubscribe(id);
                                detachRender(id);
                                // The catch-up test counts subscribed cameras, not screens.
                                if (mVideo.getSubscribedCameras().size() < MAX_VIDEO_SUB_NUM && hasVideoFree) {
                                    hasVideoFree = false;
                                    subscribeAllVideo();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Class loading of Builder creates the instance on the first call, and the JVM runs that
     * initialisation once across threads.
     */
    public static MeetingManager getInstance() {
        return Builder.INSTANCE;
    }

    private static class Builder {
        private static final MeetingManager INSTANCE = new MeetingManager();
    }

    /**
     * Detaches every window that shows a stream, disposes each window if isEnableReleaseVideoView
     * allows it, then clears the list either way. Windows left undisposed are therefore no longer
     * managed here.
     */
    private void releaseVideo() {
        if (videoViewList.isEmpty()) {
            return;
        }
        for (T3VideoView videoView : videoViewList) {
            if (videoView.hasVideo()) {
                detachRender(videoView);
            }
            if (isEnableReleaseVideoView) {
                Tlog.i(tag, "MeetingManager dispose videoView: " + videoView);
                videoView.dispose();
            }
        }
        videoViewList.clear();
    }

    /**
     * Moves the content of the windows after the leaving user's window up by one slot. With
     * windows A B C D and the user bound in B, B is reset, C and D are saved and reset, D is reset
     * again, then B receives C's params, bitmap and device and C receives D's. D stays blank.
     */
    private void userLeaveRefresh(User user) {
        if (user == null) {
            return;
        }
        List<VideoParams> videoParams = new ArrayList<>();
        List<Bitmap> imageBitmapList = new ArrayList<>();
        // Stays -1 until a window bound to the leaving user is found. A later matching window
        // moves the index to that later window.
        int userLeaveIndex = -1;
        for (T3VideoView videoView : videoViewList) {
            if (user.getUserId().equals(videoView.getVideoParams().getUserId())) {
                userLeaveIndex = videoViewList.indexOf(videoView);
            } else if (userLeaveIndex != -1) {
                imageBitmapList.add(videoView.getImageBitmap());
                // A clone is saved because recoverVideoParams() below resets the window's own
                // params object.
                videoParams.add(videoView.getVideoParams().clone());
                detachRender(videoView);
            } else {
                continue;
            }
            videoView.recoverVideoParams();
            videoView.recoverBackground();
        }

        // When nothing follows the leaving user's window, that window has already been reset and
        // nothing shifts.
        if (videoParams.size() == 0) {
            return;
        }

        // The last window is cleared because its content has moved up one slot.
        T3VideoView videoView = videoViewList.get(videoViewList.size() - 1);
        detachRender(videoView);
        videoView.recoverVideoParams();
        videoView.recoverBackground();

        for (int i = 0; i < videoParams.size(); i++) {
            VideoParams videoParam = videoParams.get(i);
            // Shifting stops at the first saved entry without a user id, so the windows after it
            // stay reset.
            if (!StringUtils.isNotEmpty(videoParam.getUserId())) {
                break;
            } else {
                // Slot i after the leaving window receives the content that sat at i plus one.
                T3VideoView targetView = videoViewList.get(userLeaveIndex + i);
                targetView.setVideoParams(videoParam);
                targetView.setImageBitmap(imageBitmapList.get(i));
                String freeDevice = videoParam.getDeviceId();
                // A window whose saved params hold no device id keeps its params and bitmap but
                // gets no render.
                if (StringUtils.isNotEmpty(freeDevice)) {
                    attachRender(targetView, freeDevice);
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Returns "0" on success or the error text when there is no room or the room lacks a manager.
     * On success isMeetingInit is set and Meeting_initComplete is posted.
     */
    @Override
    public String init() {
        Room room = RoomManager.getInstance().getRoom();
        if (room == null) {
            initErrorMsg = "room尚未初始化，请先获取房间，如已获取房间则检查房间是否获取成功！";
            Log.w(tag, "room尚未初始化，请先获取房间，如已获取房间则检查房间是否获取成功！");
            return initErrorMsg;
        }

        // Each module is looked up from the same room. A null room was rejected above, so only a
        // room that yields no module reaches the failure branch.
        mVideo = MVideo.getVideo(room);
        mScreen = MScreen.getScreen(room);
        mAudio = MAudio.getAudio(room);
        userManager = MUserManager.getUserManager(room);

        if (mVideo == null || mAudio == null || userManager == null) {
            initErrorMsg = "MeetingManager 初始化失败，传入的room异常";
            Log.w(tag, "MeetingManager 初始化失败，传入的room异常");
            LogHelper.getInstance().appendLog("┣  ○  cn.priladex.manager :: MeetingManager.init() -> 失败，获取 mVideo、mAudio 为空").printLog();
            return initErrorMsg;
        }
        LogHelper.getInstance().appendLog("┗  ●  cn.priladex.manager :: MeetingManager.init() -> 成功").printLog()
                .logBufferClear();
        // The flag is set before posting, so anything reacting to Meeting_initComplete already
        // sees isMeetingInit() as true.
        isMeetingInit = true;
        RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_initComplete));
        return "0";
    }

    /**
     * unknow falls back to front; any other type is stored as given and used by later camera
     * publishes.
     */
    public MeetingManager setDefaultCamera(MVideo.CameraType cameraType) {
        this.defaultCamera = cameraType;
        if (cameraType == MVideo.CameraType.unknow){
            this.defaultCamera = MVideo.CameraType.front;
        }
        return this;
    }

    /**
     * Goes through a static MVideo setting, so it does not depend on init().
     */
    public MeetingManager enableCamera2API(boolean aBoolean) {
        MVideo.enableCamera2API(aBoolean);
        return this;
    }

    /**
     * Installs the bus handler before any device call so the result messages of the publishes
     * below are handled, then subscribes existing streams. It opens camera, microphone and speaker
     * as the AVDManager settings request, using the permission-checking overloads when an activity
     * is stored. setupCallback.success("") runs right after the requests are issued, not after
     * their results.
     */
    public MeetingManager setup4Auto(SetupCallback setupCallback) {
        this.setupCallback = setupCallback;
        RxBusMesHandlerInit();
        subscribeAllVideo();

        if (AVDManager.getInstance().getSetting().isOpenCamera()) {
            if (activity != null) {
                openCloseCamera(activity);
            } else {
                openCloseCamera();
            }
        }
        if (AVDManager.getInstance().getSetting().isOpenMIC()) {
            if (activity != null) {
                openCloseMicrophone(activity);
            } else {
                openCloseMicrophone();
            }
        }
        if (AVDManager.getInstance().getSetting().isOpenSpeaker()) {
            openSpeaker();
        }
        RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_setupMeeting));
        LogHelper.getInstance().appendLog("cn.priladex.manager :: MeetingManager.setup4Auto()").printLog();
        if (this.setupCallback != null) {
            this.setupCallback.success("");
        }
        return this;
    }

    public MeetingManager setup4Auto(Activity activity, SetupCallback setupCallback) {
        if (activity != null) {
            // A null activity keeps whichever activity an earlier call stored.
            this.activity = activity;
        }
        return this.setup4Auto(setupCallback);
    }

    /**
     * Installs no bus handler, so the automatic subscribe and render handling of setup4Auto does
     * not run in this mode.
     */
    public MeetingManager setup4Customize() {
        isAutoMode = false;
        if (AVDManager.getInstance().isAVDSDKInit()) {
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_setupMeeting));
        }
        return this;
    }

    public MeetingManager setBindType(BindType bindType) {
        this.bindType = bindType;
        return this;
    }

    /**
     * Read only by releaseVideo() during dispose().
     */
    public MeetingManager enableReleaseVideoViewList(boolean bEnable) {
        isEnableReleaseVideoView = bEnable;
        return this;
    }

    public MeetingManager enableTextureCodec(boolean enable) {
        MVideo.enableTexture(enable);
        return this;
    }

    public boolean isEnableTextureCodec() {
        return MVideo.isEnableTexture();
    }

    /**
     * Appends the given windows as they are; unlike addVideoView and resetVideoList, it neither
     * updates their renders nor refreshes the display.
     */
    public MeetingManager setVideoRenders(List<T3VideoView> videoViewList) {
        this.videoViewList.addAll(videoViewList);
        return this;
    }

    /**
     * The keep-screen-on window flag stays set until the activity clears it.
     */
    public MeetingManager keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return this;
    }

    /**
     * Returns the first user-bound window whose user owns the device. With windows W1 bound to u2
     * and W2 bound to u1, a device owned by u1 returns W2. An empty id returns null.
     */
    public T3VideoView findVideoViewBound2Device(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        for (T3VideoView videoView : videoViewList) {
            if (videoView.hasBindUser() && userManager.getOwnerId(deviceId).equals(videoView.getVideoParams().getUserId())) {
                return videoView;
            }
        }
        return null;
    }

    /**
     * Only stores the values; the next camera or screen publish notification applies them.
     */
    public MeetingManager setVideoBitrateWithBps(int minBps, int maxBps) {
        this.maxBitrate = maxBps;
        this.minBitrate = minBps;
        return this;
    }

    public MeetingManager setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
        return this;
    }

    public MeetingManager setUsbCameraCallback(UsbCameraCallback usbCameraCallback) {
        this.usbCameraCallback = usbCameraCallback;
        return this;
    }

    public MeetingManager setMicrophoneCallback(MicrophoneCallback microphoneCallback) {
        this.microphoneCallback = microphoneCallback;
        return this;
    }

    public MeetingManager setSpeakerCallback(SpeakerCallback speakerCallback) {
        this.speakerCallback = speakerCallback;
        return this;
    }

    public boolean isHandFree() {
        if (mAudio == null) {
            Log.w(tag, "MeetingManager 尚未初始化，请调用init()初始化！");
            return false;
        }
        return mAudio.isHandFree();
    }

    /**
     * Before init() the listener is dropped with a warning, so it must be set after a successful
     * init().
     */
    public void setMeetingManagerListener(MUserManager.Listener listener) {
        if (userManager == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        userManager.setListener(listener);
    }

    public void setMVideoListener(MVideo.Listener listener) {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        mVideo.setListener(listener);
    }

    /**
     * defaultCamera is toggled along with the live camera, so a later republish uses the side just
     * switched to.
     */
    public void frontBackCameraSwitch() {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        defaultCamera = defaultCamera == MVideo.CameraType.front ? MVideo.CameraType.back : MVideo.CameraType.front;
        mVideo.switchToLocalCamera();
    }

    public boolean isFrontCamera() {
        if (mVideo == null) {
            Log.w(tag, "MeetingManager 尚未初始化，请调用init()初始化！");
            return false;
        }
        // Reads the type of the camera in use, which can differ from defaultCamera.
        return mVideo.getCurrentCameraType() == MVideo.CameraType.front ? true : false;
    }

    public void openCamera(MVideo.CameraType cameraType) {
        if (mVideo == null || isCameraBusying) {
            Log.w(tag, initErrorMsg);
            return;
        }
        // Publishes only when nothing is published. Busy is set only when the call returns 0, and
        // the publish-notify message clears it.
        if (!mVideo.ispublishedLocalCamera()) {
            int openCode = mVideo.publishLocalCamera(cameraType);
            isCameraBusying = openCode == 0 ? true : false;
            LogHelper.getInstance().appendLog("发布本地摄像头").printLog();
        }
    }

    /**
     * Toggles the local camera: it unpublishes if published, otherwise publishes defaultCamera. A
     * nonzero publish result goes to cameraCallback at once. A failed call leaves busy false so
     * the toggle can be retried, and a busy state returns without logging.
     */
    public void openCloseCamera() {
        if (mVideo == null || isCameraBusying) {
            return;
        }
        int result;
        if (mVideo.ispublishedLocalCamera()) {
            result = mVideo.unpublishLocalCamera();
            LogHelper.getInstance().appendLog("取消发布本地摄像头 -> " + (result != 0 ? "失败:" + result : "成功")).printLog();
        } else {
            result = mVideo.publishLocalCamera(defaultCamera);
            LogHelper.getInstance().appendLog("发布本地摄像头 -> " + (result != 0 ? "失败:" + result : "成功")).printLog();
            if (result != 0) {
                if (cameraCallback != null) {
                    cameraCallback.error(result);
                }
            }
        }
        isCameraBusying = result == 0 ? true : false;
    }

    /**
     * Works like openCloseCamera() but publishes the given type, and a failed publish is only
     * logged, not sent to cameraCallback.
     */
    public void openCloseCamera(MVideo.CameraType cameraType) {
        if (mVideo == null || isCameraBusying) {
            Log.w(tag, initErrorMsg);
            return;
        }
        int result;
        if (mVideo.ispublishedLocalCamera()) {
            result = mVideo.unpublishLocalCamera();
            LogHelper.getInstance().appendLog("取消发布本地摄像头").printLog();
        } else {
            result = mVideo.publishLocalCamera(cameraType);
            LogHelper.getInstance().appendLog("发布本地摄像头 -> type=" + cameraType.name()).printLog();
        }
        isCameraBusying = result == 0 ? true : false;
    }

    /**
     * When CAMERA is already granted, the toggle runs at once; otherwise it runs from onGranted
     * once the request reports CAMERA granted. A refused or no-longer-ask answer leaves the camera
     * unchanged.
     */
    public void openCloseCamera(Activity activity) {
        if (RequestPermissions.permissionHelper(activity).isGranted(Manifest.permission.CAMERA)) {
            openCloseCamera();
        } else {
            RequestPermissions.permissionHelper(activity).request(new RequestPermissions.PermissionRequestCallback() {
                @Override
                public void onRequestCallback(PermissionResult results) {

                }

                @Override
                public void onGranted(String permission) {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        openCloseCamera();
                    }
                }

                @Override
                public void onRefused(String permission) {

                }

                @Override
                public void onNoLongerAsk(String permission) {

                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * Only unpublishes; busy is set when the call returns 0 and cleared by the unpublish result
     * message.
     */
    public void closeCamera() {
        if (mVideo == null || isCameraBusying) {
            Log.w(tag, initErrorMsg);
            return;
        }
        if (mVideo.ispublishedLocalCamera()) {
            int result = mVideo.unpublishLocalCamera();
            isCameraBusying = result == 0 ? true : false;
            LogHelper.getInstance().appendLog("取消发布本地摄像头").printLog();
        }
    }

    public boolean isOpenCamera() {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return false;
        }
        return mVideo.ispublishedLocalCamera();
    }

    /**
     * Only a failing call is reported here. Success reaches microphoneCallback through the
     * Meeting_onOpenMicrophone message.
     */
    public void openMicrophone() {
        if (mAudio == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        int ret = mAudio.openMicrophone();
        LogHelper.getInstance().appendLog("打开麦克风").printLog();
        if (ret != 0) {
            if (microphoneCallback != null) {
                microphoneCallback.error(ret);
            }
            LogHelper.getInstance().appendLog("○  打开麦克风失败").printLog();
        }
    }

    public void closeMicrophone() {
        if (mAudio == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        int ret = mAudio.closeMicrophone();
        LogHelper.getInstance().appendLog("关闭麦克风").printLog();
        if (ret != 0) {
            if (microphoneCallback != null) {
                microphoneCallback.error(ret);
            }
            LogHelper.getInstance().appendLog("○  关闭麦克风失败").printLog();
        }
    }

    /**
     * Opens the microphone when it is closed and closes it when it is open. The failure log reads
     * the state after the failed call: if a close fails, the microphone still reports open, so the
     * text names the close.
     */
    public void openCloseMicrophone() {
        if (mAudio == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        int ret = -1;
        if (mAudio.isOpenMicrophone()) {
            ret = mAudio.closeMicrophone();
            LogHelper.getInstance().appendLog("关闭麦克风").printLog();
        } else {
            ret = mAudio.openMicrophone();
            LogHelper.getInstance().appendLog("打开麦克风").printLog();
        }
        if (ret != 0) {
            if (microphoneCallback != null) {
                microphoneCallback.error(ret);
            }
            LogHelper.getInstance().appendLog("○  " + (mAudio.isOpenMicrophone() ? "关闭" : "打开") + "麦克风失败").printLog();
        }
    }

    public void openCloseMicrophone(Activity activity) {
        if (RequestPermissions.permissionHelper(activity).isGranted(Manifest.permission.RECORD_AUDIO)) {
            openCloseMicrophone();
        } else {
            RequestPermissions.permissionHelper(activity).request(new RequestPermissions.PermissionRequestCallback() {
                @Override
                public void onRequestCallback(PermissionResult results) {

                }

                @Override
                public void onGranted(String permission) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        openCloseMicrophone();
                    }
                }

                @Override
                public void onRefused(String permission) {

                }

                @Override
                public void onNoLongerAsk(String permission) {

                }
            }, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * success() receives the hands-free state read back after the change, not the requested value.
     */
    public void openSpeaker() {
        if (mAudio == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        mAudio.setHandFree(true);
        LogHelper.getInstance().appendLog("打开免提").printLog();
        if (speakerCallback != null) {
            speakerCallback.success(mAudio.isHandFree());
        }
    }

    public void closeSpeaker() {
        if (mAudio == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        mAudio.setHandFree(false);
        LogHelper.getInstance().appendLog("关闭免提").printLog();
        if (speakerCallback != null) {
            speakerCallback.success(mAudio.isHandFree());
        }
    }

    /**
     * The only speaker method that reports a missing init() to speakerCallback, passing
     * initErrorMsg.
     */
    public void openCloseSpeaker() {
        if (mAudio == null) {
            Log.w(tag, initErrorMsg);
            if (speakerCallback != null) {
                speakerCallback.error(initErrorMsg);
            }
            return;
        }
        mAudio.setHandFree(!mAudio.isHandFree());
        LogHelper.getInstance().appendLog("设置免提 -> " + mAudio.isHandFree()).printLog();
        if (speakerCallback != null) {
            speakerCallback.success(mAudio.isHandFree());
        }

    }

    public boolean isOpenMicrophone() {
        if (mAudio == null) {
            Log.w(tag, "MeetingManager 尚未初始化，请调用init()初始化！");
            return false;
        }
        return mAudio.isOpenMicrophone();
    }

    public void subscribeScreen(String playerId) {
        if (mScreen == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        mScreen.subscribe(playerId);
    }

    /**
     * Clears whatever the window shows first. If deviceId is missing from deviceMap, the window
     * stays empty and its video id stays unset.
     */
    public void attachRender(T3VideoView videoView, String deviceId) {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        if (videoView.hasVideo()) {
            detachRender(videoView);
        }
        if (deviceMap.containsKey(deviceId)) {
            if (deviceMap.get(deviceId)) {
                mVideo.attachRender(deviceId, videoView.getRender());
            } else {
                mScreen.attachRender(deviceId, videoView.getRender());
            }
            videoView.setVideo(deviceId);
        }
    }

    /**
     * Returns early when some unbound window already shows this stream. Otherwise it collects
     * candidate windows for bindType and attaches the stream to each one that has a usable
     * renderer. A candidate already showing this id is skipped, and one showing another stream is
     * detached first. Attaching happens only when deviceMap knows the id.
     */
    public void attachRender(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        for (T3VideoView videoView : videoViewList) {
            if (videoId.equals(videoView.getVideoId()) && !videoView.hasBindUser()) {
                return;
            }
        }
        List<T3VideoView> videoViews = new ArrayList<>();
        switch (bindType) {
            case DEFAULT:
            case BIND_USER:
                // DEFAULT and BIND_USER share getFreeRender, which itself checks for BIND_USER to
                // return only bound windows.
                videoViews = getFreeRender(videoId);
                break;
            case BIND_DEVICE:
                videoViews = getFreeRenderList4BindDevice(videoId);
                break;
            default:
                break;
        }
        for (T3VideoView videoView : videoViews) {
            if (videoView == null) {
                Tlog.w(tag, "videoView is null");
                continue;
            }
            if (videoView.getRender() == null) {
                Tlog.w(tag, "render is null");
                continue;
            }
            if (videoView.getRender().viewRenderer == null) {
                Tlog.w(tag, "surfaceViewRender is null");
                continue;
            }
            if (videoView.hasVideo()) {
                if (videoView.getVideoId().equals(videoId)) {
                    continue;
                }
                detachRender(videoView);
            }
            if (deviceMap.containsKey(videoId)) {
                if (deviceMap.get(videoId)) {
                    mVideo.attachRender(videoId, videoView.getRender());
                } else {
                    mScreen.attachRender(videoId, videoView.getRender());
                }
                videoView.setVideo(videoId);
            }
        }
        Tlog.d(tag, "attachRender(): " + videoId + ", videoList-> " + videoViewList.toString());
    }

    /**
     * An id missing from deviceMap is still detached through mVideo, so this always releases the
     * render and clears the window's video id.
     */
    public void detachRender(T3VideoView videoView) {

        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        if (!videoView.hasVideo()) {
            return;
        }
        String id = videoView.getVideoId();
        if (deviceMap.containsKey(id)) {
            if (deviceMap.get(id)) {
                mVideo.detachRender(videoView.getRender());
            } else {
                mScreen.detachRender(videoView.getRender());
            }
        } else {
            mVideo.detachRender(videoView.getRender());
        }

        videoView.setVideo(null);
    }

    /**
     * Detaches every window that shows the id, then drops it from deviceMap, so attach calls for
     * that id do nothing until the entry is added again.
     */
    public void detachRender(String videoId) {
        if (!StringUtils.isNotEmpty(videoId)) {
            return;
        }
        for (T3VideoView videoView : videoViewList) {
            if (videoId.equals(videoView.getVideoId())) {
                detachRender(videoView);
            }
        }
        deviceMap.remove(videoId);
    }

    /**
     * 直接 detach，不清除 videoParams
     *
     * @param videoView
     */
    public void detachRenderNoClearVideoParam(T3VideoView videoView) {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        if (!videoView.hasVideo()) {
            return;
        }
        if (deviceMap.containsKey(videoView.getVideoId())) {
            if (deviceMap.get(videoView.getVideoId())) {
                mVideo.detachRender(videoView.getRender());
            } else {
                mScreen.detachRender(videoView.getRender());
            }
            videoView.setVideo(null);
        }
    }

    /**
     * Windows that show the stream are not detached by this call.
     */
    public void unSubscribeVideo(String videoId) {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        mVideo.unsubscribe(videoId);
    }


    public MAudio getMAudio() {
        return mAudio;
    }

    public MVideo getMVideo() {
        return mVideo;
    }

    public MScreen getScreen() {
        return mScreen;
    }

    /**
     * Null until initWhiteboard succeeds; dispose() does not reset it.
     */
    public MWhiteboard getWhiteboard() {
        return mWhiteboard;
    }

    public MUserManager getMUserManager() {
        return userManager;
    }

    /**
     * The live list; changes made by the caller change what the manager renders to.
     */
    public List<T3VideoView> getVideoViewList() {
        return videoViewList;
    }

    /**
     * Only BIND_DEVICE acts. A bound window that shows another device is detached, and any bound
     * window left empty attaches its bound device. A window bound to cam2 that shows cam1 ends up
     * showing cam2, if deviceMap knows cam2.
     */
    public void bindVideoChangedUpdate() {
        switch (bindType) {
            case BIND_DEVICE:
                for (T3VideoView videoView : videoViewList) {
                    if (videoView.hasBindDevice() && !videoView.getBindDeviceId().equals(videoView.getVideoId())) {
                        detachRender(videoView);
                    }
                    if (videoView.hasBindDevice() && TextUtils.isEmpty(videoView.getVideoId())) {
                        attachRender(videoView, videoView.getBindDeviceId());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void displayVideoRefresh() {
        Tlog.d(tag, "displayVideoRefresh() -> in");
        for (T3VideoView videoView : videoViewList) {
            Tlog.d(tag, "displayVideoRefresh() -> videoView: " + videoView.toString());
            Tlog.d(tag, "displayVideoRefresh() -> videoView.hasBindUser() ? " + videoView.hasBindUser()
                    + ", userManager.getOwnerId(videoView.getVideoId()) = " + (userManager == null ? null : userManager.getOwnerId(videoView.getVideoId()))
                    + ", videoView.getVideoParams().getUserId() = " + videoView.getVideoParams().getUserId()
            );
            // Windows bound to the user who owns the stream they show are left alone; every other
            // window asks getFreeDevice for something to show.
            if (!(videoView.hasBindUser() && userManager != null && userManager.getOwnerId(videoView.getVideoId()).equals(videoView.getVideoParams().getUserId()))) {
                String freeDevice = getFreeDevice(videoView);
                Tlog.d(tag, "displayVideoRefresh() -> freeDevice: " + freeDevice);
                if (!TextUtils.isEmpty(freeDevice)) {
                    attachRender(videoView, freeDevice);
                }
            }
        }
    }

    /**
     * Detaches before removing so no render stays attached to a window that is no longer managed.
     * The window is not disposed.
     */
    public void removeVideoView(T3VideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (videoView.hasVideo()) {
            detachRender(videoView);
        }
        videoViewList.remove(videoView);
    }

    /**
     * The argument must be a different list object from getVideoViewList(); removing from the list
     * being iterated makes the for-each throw ConcurrentModificationException.
     */
    public void removeVideoList(List<T3VideoView> videoViewList) {
        for (T3VideoView videoView : videoViewList) {
            removeVideoView(videoView);
        }
    }


    /**
     * 添加视频窗口，并刷新各窗口显示的设备
     *
     * @param videoView
     */
    public void addVideoView(T3VideoView videoView) {
        Tlog.d(tag, "addVideoView(): " + videoView.toString());
        if (!videoView.isUpdatedRender()) {
            videoView.updateRender();
        }
        if (!videoViewList.contains(videoView)) {
            videoViewList.add(videoView);
            Tlog.d(tag, "addVideoView() -> add: " + videoViewList.toString());

            displayVideoRefresh();
        }
        Tlog.d(tag, "addVideoView() -> out");
    }


    /**
     * Duplicates are allowed; removeAutoSubUser removes one occurrence per call.
     */
    public void addAutoSubUser(User user) {
        synchronized (autoSubUserList) {
            autoSubUserList.add(user);
        }
    }

    /**
     * The caller's list object itself becomes the field, so later changes the caller makes are
     * seen here. The lock is taken on the new list.
     */
    public void setAutoSubUserList(List<User> users) {
        synchronized (users) {
            this.autoSubUserList = users;
        }
    }

    public List<User> getAutoSubUserList() {
        return autoSubUserList;
    }

    /**
     * 取消所有订阅后重新订阅，并按需重新发布本地摄像头
     */
    public void resetAllVideo() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean publishedLocalCamera = mVideo.ispublishedLocalCamera();
                    unsubAndDetachAllVideo();
                    Thread.sleep(500);
                    subscribeAllVideo();
                    if (publishedLocalCamera) {
                        Thread.sleep(500);
                        mVideo.publishLocalCamera(defaultCamera);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * A null or empty argument keeps the current windows. Windows that are dropped from the list
     * are not detached here. Passing getVideoViewList() itself empties the list, since it is
     * cleared before the copy.
     */
    public void resetVideoList(List<T3VideoView> videoViews) {
        if (videoViews == null) {
            return;
        }
        if (videoViews.size() == 0) {
            return;
        }
        for (T3VideoView videoView : videoViews) {
            if (!videoView.isUpdatedRender()) {
                videoView.updateRender();
            }
        }
        videoViewList.clear();
        videoViewList.addAll(videoViews);
        displayVideoRefresh();
    }

    /**
     * Unsubscribes each published camera that is not the own device; this method makes no
     * subscribe call and leaves screens as they are.
     */
    public void resubscribeAllVideo() {
        if (!isMeetingInit || mVideo == null) {
            return;
        }
        Iterator<MVideo.Camera> cameraIterator = mVideo.getPublishedCameras().iterator();
        while (cameraIterator.hasNext()) {
            MVideo.Camera p = cameraIterator.next();
            if (!userManager.isSelfDevice(p.getId())) {
                mVideo.unsubscribe(p.getId());
            }
        }
    }

    /**
     * Auto-subscribe being off is checked before init, so it returns silently. Every published
     * camera and screen is then subscribed, without checking MAX_VIDEO_SUB_NUM.
     */
    public void subscribeAllVideo() {
        if (!isEnableAutoSub()) {
            return;
        }
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        Iterator<MVideo.Camera> cameraIterator = mVideo.getPublishedCameras().iterator();

        MVideo.Camera p;
        while (cameraIterator.hasNext()) {
            p = cameraIterator.next();
            mVideo.subscribe(p.getId());
        }

        Iterator<MScreen.ScreenWindow> screenIterator = mScreen.getPublishedScreens().iterator();

        MScreen.ScreenWindow sw;
        while (screenIterator.hasNext()) {
            sw = screenIterator.next();
            mScreen.subscribe(sw.getId());
        }
    }

    /**
     * Ignores enableAutoSub and subscribes only devices owned by the listed users. The inner loop
     * calls subscribe once per matching entry, so a user listed twice triggers two calls for each
     * device.
     */
    public void subscribeAllVideo(List<User> users){
        if (users.size() == 0){
            return;
        }
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        Iterator<MVideo.Camera> cameraIterator = mVideo.getPublishedCameras().iterator();

        MVideo.Camera p;
        while (cameraIterator.hasNext()) {
            p = cameraIterator.next();

            for (User user : users) {
                if (userManager.getOwnerId(p.getId()).equals(user.getUserId())) {
                    mVideo.subscribe(p.getId());
                }
            }
        }

        Iterator<MScreen.ScreenWindow> screenIterator = mScreen.getPublishedScreens().iterator();

        MScreen.ScreenWindow sw;
        while (screenIterator.hasNext()) {
            sw = screenIterator.next();
            for (User user : users) {
                if (userManager.getOwnerId(sw.getId()).equals(user.getUserId())) {
                    mScreen.subscribe(sw.getId());
                }
            }
        }
    }

    public boolean isEnableAutoSub() {
        return enableAutoSub;
    }

    /**
     * Changes only future behaviour; current subscriptions are left as they are.
     */
    public MeetingManager setEnableAutoSub(boolean enableAutoSub) {
        this.enableAutoSub = enableAutoSub;
        return this;
    }

    public void subscribeVideo(String id) {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        // Skips the call when the camera is already subscribed.
        if (!mVideo.isCameraSubscribed(id)) {
            mVideo.subscribe(id);
        }
    }

    /**
     * Unsubscribes every published camera and screen, then detaches every window that shows a
     * stream.
     */
    public void unsubscribeAllVideo() {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }
        Iterator<MVideo.Camera> cameraIterator = mVideo.getPublishedCameras().iterator();
        while (cameraIterator.hasNext()) {
            MVideo.Camera p = cameraIterator.next();
            mVideo.unsubscribe(p.getId());
        }
        Iterator<MScreen.ScreenWindow> screenIterator = mScreen.getPublishedScreens().iterator();
        while (screenIterator.hasNext()) {
            MScreen.ScreenWindow sw = screenIterator.next();
            mScreen.unsubscribe(sw.getId());
        }

        for (T3VideoView videoView : videoViewList) {
            if (videoView.hasVideo()) {
                detachRender(videoView);
            }
        }
    }

    /**
     * Unpublishes the own camera and unsubscribes other cameras. Screens and the windows' renders
     * are not touched in this body.
     */
    public void unsubAndDetachAllVideo() {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return;
        }

        if (videoViewList == null) {
            return;
        }

        MVideo.Camera p;

        for (Iterator<MVideo.Camera> cameraIterator = mVideo.getPublishedCameras().iterator(); cameraIterator.hasNext(); ) {
            p = cameraIterator.next();
            if (userManager.isSelfDevice(p.getId())) {
                mVideo.unpublishLocalCamera();
            } else {
                mVideo.unsubscribe(p.getId());
            }
        }
    }

    /**
     * The own user comes first, then all participants; the list is empty before init().
     */
    public List<User> getMeetingUsers() {
        List<User> users = new ArrayList<>();
        if (userManager != null) {
            users.add(userManager.getSelfUser());
            users.addAll(userManager.getParticipants(0, userManager.getParticipantsCount()));
        }
        return users;
    }

    /**
     * Ids in window order; a user bound to several windows appears once per window.
     */
    public List<String> getBindUserList() {
        List<String> userIds = new ArrayList<>();
        for (T3VideoView item : videoViewList) {
            if (item.hasBindUser()) {
                userIds.add(item.getVideoParams().getUserId());
            }
        }
        return userIds;
    }

    /**
     * Cameras come before screens, both filtered by owner. Empty before init() or when userId is
     * empty.
     */
    public List<VideoDevice> getDevicesByUserId(String userId) {
        List<VideoDevice> devices = new ArrayList<>();
        if (isMeetingInit && !TextUtils.isEmpty(userId)) {
            List<MVideo.Camera> cameras = mVideo.getPublishedCameras();
            List<MScreen.ScreenWindow> screens = mScreen.getPublishedScreens();
            for (MVideo.Camera item : cameras) {
                if (userId.equals(userManager.getOwnerId(item.getId()))) {
                    devices.add(item);
                }
            }
            for (MScreen.ScreenWindow item : screens) {
                if (userId.equals(userManager.getOwnerId(item.getId()))) {
                    devices.add(item);
                }
            }
        }
        return devices;
    }

    public List<VideoDevice> getPublishedVideosByUserId(String userId, VideoParams.DeviceType deviceType) {
        List<VideoDevice> devices = new ArrayList<>();
        if (TextUtils.isEmpty(userId) || !isMeetingInit) {
            return devices;
        }
        // UNKNOWN selects both cameras and screens.
        if (deviceType == VideoParams.DeviceType.UNKNOWN || deviceType == VideoParams.DeviceType.CAMERA) {
            List<MVideo.Camera> cameras = mVideo.getPublishedCameras();
            for (MVideo.Camera item : cameras) {
                if (userManager.getOwnerId(item.getId()).equals(userId)) {
                    devices.add(item);

                }
            }
        }
        if (deviceType == VideoParams.DeviceType.UNKNOWN || deviceType == VideoParams.DeviceType.SCREEN) {
            List<MScreen.ScreenWindow> screens = mScreen.getPublishedScreens();
            for (MScreen.ScreenWindow item : screens) {
                if (userManager.getOwnerId(item.getId()).equals(userId)) {
                    devices.add(item);
                }
            }
        }
        return devices;
    }

    public List<VideoDevice> getSubscribedVideosByUserId(String userId, VideoParams.DeviceType deviceType) {
        List<VideoDevice> devices = new ArrayList<>();
        if (TextUtils.isEmpty(userId) || !isMeetingInit) {
            return devices;
        }
        // The own user's devices are found among published streams, since the own devices are not
        // subscribed; other users' devices come from the subscribed lists.
        boolean isSelf = userManager.isSelfUser(userId);
        if (deviceType == VideoParams.DeviceType.UNKNOWN || deviceType == VideoParams.DeviceType.CAMERA) {
            if (isSelf) {
                List<MVideo.Camera> cameras = mVideo.getPublishedCameras();
                for (MVideo.Camera item : cameras) {
                    if (userManager.getOwnerId(item.getId()).equals(userManager.getSelfUserId())) {
                        devices.add(item);

                    }
                }
            } else {
                List<MVideo.Camera> cameras = mVideo.getSubscribedCameras();
                for (MVideo.Camera item : cameras) {
                    if (userManager.getOwnerId(item.getId()).equals(userId)) {
                        devices.add(item);

                    }
                }
            }
        }
        if (deviceType == VideoParams.DeviceType.UNKNOWN || deviceType == VideoParams.DeviceType.SCREEN) {
            if (isSelf) {
                List<MScreen.ScreenWindow> screens = mScreen.getPublishedScreens();
                for (MScreen.ScreenWindow item : screens) {
                    if (userManager.getOwnerId(item.getId()).equals(userManager.getSelfUserId())) {
                        devices.add(item);
                    }
                }
            } else {
                List<MScreen.ScreenWindow> screens = mScreen.getSubscribedScreens();
                for (MScreen.ScreenWindow item : screens) {
                    if (userManager.getOwnerId(item.getId()).equals(userId)) {
                        devices.add(item);
                    }
                }
            }
        }
        return devices;
    }

    /**
     * A bound window gets the first device of its type that its user owns. An unbound window gets
     * the first camera not shown anywhere and not owned by a bound user, and looks at screens only
     * when every camera is already shown. With c1 of u1 shown and c2 of u2, where u2 is bound, the
     * result is null. The lists passed in are modified.
     */
    public String getFreeDeviceDefaultType(List<MVideo.Camera> cameraList, List<MScreen.ScreenWindow> screens, T3VideoView videoView) {
        Tlog.d(tag, "getFreeDeviceDefaultType() -> in");

        for (Device camera : cameraList) {
            Tlog.d(tag, "cameraId: " + camera.getId());
        }
        for (Device screen : screens) {
            Tlog.d(tag, "screen: " + screen.getId());
        }
        // A bound window whose device type is UNKNOWN matches nothing and gets null.
        if (videoView.hasBindUser()) {
            Tlog.d(tag, "getFreeDeviceDefaultType() -> 11111111");
            if (videoView.getVideoParams().getDeviceType() == VideoParams.DeviceType.CAMERA) {
                Tlog.d(tag, "getFreeDeviceDefaultType() -> 2222222222");
                for (Device camera : cameraList) {
                    Tlog.d(tag, "videoView.getVideoParams().getUserId(): " + videoView.getVideoParams().getUserId()
                            + ", userManager.getOwnerId(camera.getId()) : " + userManager.getOwnerId(camera.getId()));
                    if (videoView.getVideoParams().getUserId().equals(userManager.getOwnerId(camera.getId()))) {
                        Tlog.d(tag, "getFreeDeviceDefaultType() -> 4444444444");
                        return camera.getId();
                    }
                }

            } else if (videoView.getVideoParams().getDeviceType() == VideoParams.DeviceType.SCREEN) {
                Tlog.d(tag, "getFreeDeviceDefaultType() -> 33333333333");
                for (Device screen : screens) {
                    Tlog.d(tag, "videoView.getVideoParams().getUserId(): " + videoView.getVideoParams().getUserId()
                            + ", userManager.getOwnerId(screen.getId()) : " + userManager.getOwnerId(screen.getId()));
                    if (videoView.getVideoParams().getUserId().equals(userManager.getOwnerId(screen.getId()))) {
                        Tlog.d(tag, "getFreeDeviceDefaultType() -> 55555555555");
                        return screen.getId();
                    }
                }
            }

        } else {
            Tlog.d(tag, "getFreeDeviceDefaultType() -> 6666666666666");
            for (T3VideoView item : videoViewList) {
                if (item.hasVideo()) {
                    for (Device device : cameraList) {
                        if (item.getVideoId().equals(device.getId())) {
                            // Breaking right after the removal keeps the for-each from resuming on
                            // the changed list, which would throw ConcurrentModificationException.
                            cameraList.remove(device);
                            break;
                        }
                    }
                }
            }

            // Once any camera is still free, null is returned if bound users own all of them,
            // without looking at screens.
            if (cameraList.size() > 0) {
                List<String> bindUserId = getBindUserList();
                if (bindUserId.size() == 0) {
                    return cameraList.get(0).getId();
                }
                // The first camera that no bound user owns.
                cameras:
                for (Device camera : cameraList) {
                    for (String userId : bindUserId) {
                        if (userId.equals(userManager.getOwnerId(camera.getId()))) {
                            continue cameras;
                        }
                    }
                    return camera.getId();
                }
            } else {

                for (T3VideoView item : videoViewList) {
                    if (item.hasVideo()) {
                        for (Device device : screens) {
                            if (item.getVideoId().equals(device.getId())) {
                                screens.remove(device);
                                break;
                            }
                        }
                    }
                }
                if (screens.size() > 0) {
                    return screens.get(0).getId();
                }
            }
        }
        return null;
    }

    /**
     * Candidates are the subscribed cameras plus the own current camera when published, and all
     * published screens. BIND_USER matches the owner of a bound user's window, BIND_DEVICE matches
     * the window's device id, and DEFAULT defers to getFreeDeviceDefaultType. It returns null when
     * nothing matches.
     */
    public String getFreeDevice(T3VideoView videoView) {
        Tlog.d(tag, "getFreeDevice() -> videoView: " + videoView.toString());
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return null;
        }
        List<MVideo.Camera> cameraList = mVideo.getSubscribedCameras();
        if (mVideo.ispublishedLocalCamera()) {
            cameraList.add(mVideo.getCamera(mVideo.getCurrentCameraId()));
        }
        List<MScreen.ScreenWindow> screens = mScreen.getPublishedScreens();
        // With no camera and no screen there is nothing to pick, whatever bindType is.
        if (cameraList.size() == 0 && screens.size() == 0) {
            return null;
        }

        Tlog.d(tag, "getFreeDevice() -> bindType: " + bindType.name());
        switch (bindType) {
            case BIND_USER:
                if (videoView.hasBindUser()) {
                    String id = videoView.getVideoParams().getUserId();
                    if (videoView.getVideoParams().getDeviceType() == VideoParams.DeviceType.CAMERA) {
                        for (MVideo.Camera camera : cameraList) {
                            if (id.equals(userManager.getOwnerId(camera.getId()))) {
                                return camera.getId();
                            }
                        }
                        break;
                    } else if (videoView.getVideoParams().getDeviceType() == VideoParams.DeviceType.SCREEN) {
                        for (MScreen.ScreenWindow screen : screens) {
                            if (id.equals(userManager.getOwnerId(screen.getId()))) {
                                return screen.getId();
                            }
                        }
                        break;
                    }
                }
                break;
            case BIND_DEVICE:
                if (videoView.hasBindDevice()) {
                    String id = videoView.getVideoParams().getDeviceId();
                    if (videoView.getVideoParams().getDeviceType() == VideoParams.DeviceType.CAMERA) {
                        for (MVideo.Camera camera : cameraList) {
                            if (id.equals(camera.getId())) {
                                return camera.getId();
                            }
                        }
                    } else if (videoView.getVideoParams().getDeviceType() == VideoParams.DeviceType.SCREEN) {
                        for (MScreen.ScreenWindow screen : screens) {
                            if (id.equals(screen.getId())) {
                                return screen.getId();
                            }
                        }
                    }
                }
                break;
            case DEFAULT:
                String freeDevice = getFreeDeviceDefaultType(cameraList, screens, videoView);
                Tlog.d(tag, "getFreeDevice() -> freeDevice: " + freeDevice);
                if (!TextUtils.isEmpty(freeDevice)) {
                    Tlog.d(tag, "getFreeDevice() -> return: " + freeDevice);
                    return freeDevice;
                }
                break;

            default:
                break;
        }

        return null;
    }

    /**
     * Returns the first subscribed screen that none of the given windows shows. With screens s1
     * and s2 and one window showing s1, it returns s2. Only the windows passed in are checked, not
     * the manager's own list.
     */
    public MScreen.ScreenWindow getFreeScreen(List<T3VideoView> videoViewList) {
        if (mScreen == null) {
            Log.w(tag, initErrorMsg);
            return null;
        }
        List<MScreen.ScreenWindow> screens = mScreen.getSubscribedScreens();
        for (T3VideoView item : videoViewList) {
            if (item.hasVideo()) {
                for (MScreen.ScreenWindow screen : screens) {
                    if (item.getVideoId().equals(screen.getId())) {
                        screens.remove(screen);
                        break;
                    }
                }
            }
        }

        if (screens.size() == 0) {
            return null;
        }
        return screens.get(0);
    }

    /**
     * Like getFreeScreen, but for cameras, and the own published camera is also a candidate.
     */
    public MVideo.Camera getFreeCamera(List<T3VideoView> videoViewList) {
        if (mVideo == null) {
            Log.w(tag, initErrorMsg);
            return null;
        }
        List<MVideo.Camera> cameraList = mVideo.getSubscribedCameras();
        if (mVideo.ispublishedLocalCamera()) {
            cameraList.add(mVideo.getCamera(mVideo.getCurrentCameraId()));
        }

        for (T3VideoView item : videoViewList) {
            if (item.hasVideo()) {
                for (MVideo.Camera camera : cameraList) {
                    if (item.getVideoId().equals(camera.getId())) {
                        cameraList.remove(camera);
                        break;
                    }
                }
            }
        }

        if (cameraList.size() == 0) {
            return null;
        }
        return cameraList.get(0);
    }

    /**
     * Returns every window whose params name this device, including windows that show something
     * else; attachRender then detaches them before attaching.
     */
    public List<T3VideoView> getFreeRenderList4BindDevice(String deviceId) {
        List<T3VideoView> videoViews = new ArrayList<>();
        if (TextUtils.isEmpty(deviceId)) {
            return videoViews;
        }
        for (T3VideoView videoView : videoViewList) {
            String viewDeviceId = videoView.getVideoParams().getDeviceId();
            if (TextUtils.isEmpty(viewDeviceId)) {
                continue;
            }
            if (viewDeviceId.equals(deviceId)) {
                videoViews.add(videoView);
            }
        }
        return videoViews;
    }

    /**
     * Finds the stream's type among its owner's devices, and returns an empty list when it is not
     * found. It collects windows bound to the owner with that type, and under BIND_USER returns
     * only those. Otherwise, when none exist, it takes the first window that shows nothing and has
     * no bound user. For u1's camera with no window bound to u1, the first empty unbound window is
     * used.
     */
    public List<T3VideoView> getFreeRender(String videoId) {
        if (isMeetingInit && (StringUtils.isNotEmpty(videoId) || mVideo.isCameraSubscribed(videoId))) {
            VideoParams.DeviceType deviceType = VideoParams.DeviceType.UNKNOWN;
            List<T3VideoView> videoViews = new ArrayList<>();
            String userId = userManager.getOwnerId(videoId);
            List<VideoDevice> devices = getSubscribedVideosByUserId(userId, VideoParams.DeviceType.UNKNOWN);
            for (VideoDevice device : devices) {
                if (videoId.equals(device.getId())) {
                    if (device instanceof MVideo.Camera) {
                        deviceType = VideoParams.DeviceType.CAMERA;
                        break;
                    } else if (device instanceof MScreen.ScreenWindow) {
                        deviceType = VideoParams.DeviceType.SCREEN;
                        break;
                    }
                }
            }

            if (deviceType == VideoParams.DeviceType.UNKNOWN) {
                return videoViews;
            }

            for (T3VideoView videoView : videoViewList) {
                if (!videoView.hasBindUser()) {
                    continue;
                }
                if (videoView.getBindUserId().equals(userId) && videoView.getVideoParams().getDeviceType() == deviceType) {
                    videoViews.add(videoView);
                }
            }

            if (bindType == BindType.BIND_USER) {
                return videoViews;
            }

            if (videoViews.size() <= 0) {
                // 取第一个既没有视频也没有绑定用户的窗口
                for (T3VideoView videoView : videoViewList) {
                    if (!videoView.hasVideo()) {
                        if (videoView.hasBindUser()) {
                            continue;
                        }
                        videoViews.add(videoView);
                        break;
                    }
                }
            }
            return videoViews;
        }
        return new ArrayList<>();
    }

    public void swapVideoView(T3VideoView videoView, T3VideoView videoView2) {
        Tlog.d(tag, "swapVideoView(): " + videoView.toString() + " && " + videoView2.toString());
        VideoParams videoParams = videoView.getVideoParams();
        VideoParams videoParams2 = videoView2.getVideoParams();
        // Fresh VideoParams objects are built, so the two windows do not end up sharing one params
        // instance.
        VideoParams swapVideo = new VideoParams(videoParams.getUserId(), videoParams.getUserName(),
                videoParams.getDeviceId(), videoParams.getDeviceType());

        videoView.setVideoParams(new VideoParams(videoParams2.getUserId(), videoParams2.getUserName(),
                videoParams2.getDeviceId(), videoParams2.getDeviceType()));
        videoView2.setVideoParams(swapVideo);


        // The ids are read before detaching, because detachRender sets a window's video id to
        // null.
        String videoId = videoView.getVideoId();
        String videoId2 = videoView2.getVideoId();
        if (videoView.hasVideo()) {
            detachRender(videoView);
        }
        if (videoView2.hasVideo()) {
            detachRender(videoView2);
        }

        RendererCommon.ScalingType scalingType = videoView.getScalingType();
        videoView.setScalingType(videoView2.getScalingType());
        videoView2.setScalingType(scalingType);

        // Each window attaches the stream the other window showed; an empty window passes nothing
        // across, and an id missing from deviceMap is not attached.
        if (StringUtils.isNotEmpty(videoId2)) {
            attachRender(videoView, videoId2);
        }

        if (StringUtils.isNotEmpty(videoId)) {
            attachRender(videoView2, videoId);
        }
    }

    public void removeAutoSubUser(User user) {
        synchronized (autoSubUserList) {
            autoSubUserList.remove(user);
        }
    }

    /**
     * Returns false when there is no room or the room yields no whiteboard. Otherwise it stores
     * the whiteboard, shows the toolbar as bEdit says and attaches the view.
     */
    public boolean initWhiteboard(boolean bEdit, WhiteboardView view) {
        Room room = RoomManager.getInstance().getRoom();
        if (room == null) {
            return false;
        }
        mWhiteboard = MWhiteboard.getWhiteboard(room);

        if (mWhiteboard == null) {
            return false;
        } else {
            mWhiteboard.showToolbar(bEdit).onAttachView(view);
            return true;
        }
    }

    /**
     * Same as the two-argument version, and also sets the listener on the whiteboard.
     */
    public boolean initWhiteboard(boolean bEdit, WhiteboardView view, MWhiteboard.Listener listener) {
        Room room = RoomManager.getInstance().getRoom();
        if (room == null) {
            return false;
        }
        mWhiteboard = MWhiteboard.getWhiteboard(room);

        if (mWhiteboard == null) {
            return false;
        } else {
            mWhiteboard.showToolbar(bEdit).onAttachView(view).setListener(listener);
            return true;
        }
    }

    /**
     * Does nothing until initWhiteboard has stored a whiteboard.
     */
    public void createWhiteboard(String boardId, String uri, int page) {
        if (mWhiteboard == null) {
            return;
        }
        mWhiteboard.createLocalWhiteboard(boardId, uri, page);

    }

    public void closeWhiteboard() {
        if (mWhiteboard == null) {
            return;
        }
        mWhiteboard.closeLocalBoard();
    }

    public boolean isMeetingInit() {
        return isMeetingInit;
    }

    /**
     * Cancels the bus subscription first so no handler runs while the modules are set to null.
     * releaseVideo must run before mVideo is cleared, because detachRender returns without
     * detaching when mVideo is null. Callbacks, bindType, bitrates, enableAutoSub, autoSubUserList
     * and the whiteboard are kept.
     */
    @Override
    public void dispose() {
        Tlog.w(tag, "dispose(): videoViewList.size = " + videoViewList.size());
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        isCameraBusying = false;
        releaseVideo();
        deviceMap.clear();
        mVideo = null;
        mScreen = null;
        mAudio = null;
        userManager = null;
        defaultCamera = MVideo.CameraType.front;
        isMeetingInit = false;
        activity = null;
        hasVideoFree = false;
    }

    /**
     * Set by initWhiteboard and read by the whiteboard methods; dispose() leaves it set.
     */
    private MWhiteboard mWhiteboard;

    /**
     * Read by attachRender, getFreeRender and getFreeDevice to decide which windows and devices
     * match.
     */
    public enum BindType {
        /**
         * 默认
         */
        DEFAULT,

        /**
         * 绑定用户，只显示绑定用户的设备
         */
        BIND_USER,

        /**
         * 绑定设备，只要绑定的设备
         */
        BIND_DEVICE

    }

    /**
     * success(true) follows a publish-notify result of 0 and success(false) an unpublish result.
     * error() receives the nonzero code, either from the notify message or from a failed publish
     * call in openCloseCamera().
     */
    public interface CameraCallback {
        void success(boolean result);

        void error(int api_call_result);
    }

    /**
     * Gets the same reports as CameraCallback, but for cameras whose type is unknow.
     */
    public interface UsbCameraCallback {
        void success(boolean result);

        void error(int api_call_result);
    }

    /**
     * success(true) reports an opened microphone and success(false) a closed one. error() receives
     * the nonzero code, either from the bus messages or from the direct open and close calls.
     */
    public interface MicrophoneCallback {
        void success(boolean result);

        void error(int api_call_result);
    }

    /**
     * success() gets the hands-free state read back after a change, and error() gets initErrorMsg
     * when openCloseSpeaker runs before init().
     */
    public interface SpeakerCallback {
        void success(boolean result);

        void error(String msg);
    }

    /**
     * setup4Auto calls success("") once its requests have been issued.
     */
    public interface SetupCallback {
        void success(String msg);

        void error(String msg);
    }

    /**
     * The binding a window carries: the user and the device it should show, and whether that
     * device is a camera or a screen. The two- and three-argument constructors default the type to
     * CAMERA; the four-argument one stores the type as passed.
     */
    public static class VideoParams implements Cloneable {
        private String userId;
        private String userName;
        private String deviceId;
        private DeviceType deviceType;


        public VideoParams(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
            deviceType = DeviceType.CAMERA;
        }

        public VideoParams(String userId, String userName, String deviceId, DeviceType deviceType) {
            this.userId = userId;
            this.userName = userName;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
        }

        public VideoParams(String userId, String userName, String deviceId) {
            this.userId = userId;
            this.userName = userName;
            this.deviceId = deviceId;
            deviceType = DeviceType.CAMERA;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public DeviceType getDeviceType() {
            return deviceType;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceType(DeviceType deviceType) {
            this.deviceType = deviceType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public String toString() {
            return "VideoParams{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", deviceType=" + deviceType +
                    '}';
        }

        public enum DeviceType {
            /**
             * 未指定
             */
            UNKNOWN,
            /**
             * 摄像头
             */
            CAMERA,
            /**
             * 屏幕共享/多窗口
             */
            SCREEN
        }

        /**
         * super.clone() copies the fields one by one; they are Strings and an enum, so the copy
         * shares no mutable state. The catch cannot be reached because the class implements
         * Cloneable.
         */
        @Override
        public VideoParams clone() {
            VideoParams copy = null;
            try {
                copy = (VideoParams) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy;
        }
    }

    /**
     * Bus message body carrying a result code and the device id it concerns; the bus handler reads
     * both for the result cases.
     */
    public static class CallbackParams {

        private int result;
        private String fromId;

        public CallbackParams(int result, String fromId) {
            this.result = result;
            this.fromId = fromId;
        }

        public String getFromId() {
            return fromId;
        }

        public int getResult() {
            return result;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
