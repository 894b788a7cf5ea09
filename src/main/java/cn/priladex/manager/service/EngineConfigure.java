/*
 * Sets up the shared AVDEngine: init() runs log-file setup, engine options and engine
 * initialization in that order, using a static application Context, and dispose() releases the
 * engine and resets the log state. Init outcomes go out on RxBus as AVDEngine_onInitResult
 * messages. Room creation reports to one stored AVDEngineCreateRoomListener: createRoom reports
 * immediate failures and createRoomCallback reports the later result. All callers share one
 * instance, so they also share the context, log path and listener.
 */
package cn.priladex.manager.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.RoomInfo;
import cn.priladex.manager.bean.CommonBean;
import cn.priladex.manager.bean.RxBusMsgObj;
import cn.priladex.manager.bean.ScheduleRoomBean;
import cn.priladex.manager.util.RxBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 引擎配置Service
 */
public class EngineConfigure implements IBaseService {

    /**
     * Prefix for every room-creation error message; the numeric result code is appended to it.
     */
    private static final String CREATE_ROOM_FAILURE_STR = "创建房间失败，errorCode=";

    /**
     * Static and shared by all callers; set by getInstance(Context) or init(Context) and cleared
     * by dispose(). init() refuses to run while it is null.
     */
    private static Context context;

    private String tag = "EngineConfigure";

    /**
     * 日志参数是否配置
     */
    private boolean isLogParamsConfigured = false;

    /**
     * Empty until logFileConfig() first builds it. It is then kept, so repeated configuration
     * writes to the same file, and dispose() resets it to empty.
     */
    private String logPath = "";


    private EngineConfigure() {
    }

    private static class Builder {
        private static final EngineConfigure INSTANCE = new EngineConfigure();
    }

    public static EngineConfigure getInstance() {
        return Builder.INSTANCE;
    }

    /**
     * Stores the application context rather than the one passed in, so an Activity handed in here
     * is not kept alive by the static field.
     */
    public static EngineConfigure getInstance(Context context) {
        EngineConfigure.context = context.getApplicationContext();
        return Builder.INSTANCE;
    }

    /**
     * @description 配置AVDEngine参数设置
     */
    private void setAVDEngineOptions() {
        // Resolution, codec type and the hardware encode/decode flags come from the user settings;
        // every other option below is fixed. init() sets these before engineSetup(), so they are
        // in place when the engine initializes.
        Setting.AVDOption avdOption = AVDManager.getInstance().getSetting();
        //各项功能设备参数配置
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_swapwh_by_rotation, "false");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_mode_frontback, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_resolution_16balign, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_capability_default, avdOption.getResolution().getValue());
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_hw_priority, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_audio_aec_Enable, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_audio_aec_DAEcho_Enable, "false");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_audio_autoGainControl_Enable, "true");

        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_renderusecapture, "true");

        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_priority, avdOption.getCodecType().getValue());

        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_hw_encode, avdOption.isHardwareEncode() ? "true" : "false");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_hw_decode, avdOption.isHardwareDecode() ? "true" : "false");

        AVDEngine.instance().setOption(AVDEngine.Option.eo_data_channel_tcp_priority, "false");

        AVDEngine.instance().setOption(AVDEngine.Option.eo_auto_change_resolution, "false");
    }

    /**
     * @description 释放引擎
     */
    public void engineRelease() {
        // Uninitializes only a running engine, so calling this twice or before setup does nothing.
        if (AVDEngine.instance().isWorking()) {
            AVDEngine.instance().uninit();
        }
    }

    /**
     * @description 初始化引擎
     */
    public void engineSetup() {
        // An engine that is already running posts init result 0 and returns without being
        // initialized again.
        if (AVDEngine.instance().isWorking()) {
            // 发送消息
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.AVDEngine_onInitResult, 0));
            return;
        }
        int ret;
        Setting.AVDAuthentication authentication = AVDManager.getInstance().getAuthentication();
        // With no token, authentication uses the app key and secret key pair. A non-empty token
        // takes precedence, and the key pair is then not sent.
        if (TextUtils.isEmpty(authentication.getToken())) {
            ret = AVDEngine.instance().init(context, CallbackManager.getInstance().getAvdEngineCallback(),
                    authentication.getAvd_server(), authentication.getApp_key(), authentication.getSecret_key());
        } else {
            ret = AVDEngine.instance().init(context, CallbackManager.getInstance().getAvdEngineCallback(),
                    authentication.getAvd_server(), authentication.getToken());
        }
        // A non-zero return is logged and reported on RxBus with the fixed code 1008, not the
        // engine's own code. A zero return posts nothing here.
        if (ret != 0) {
            Log.e(tag, "engineSetup() -> init AVDEngine failed. ret=" + ret);
            //发送消息
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.AVDEngine_onInitResult, 1008));
        }

    }

    /**
     * @description 日志配置
     */
    public void logFileConfig() {

        if (isLogParamsConfigured) {
            return;
        }
        int perm = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without emulated external storage or the write permission, nothing is configured and the
        // flag stays false. A later call, for example after the permission is granted, tries
        // again.
        if (Environment.isExternalStorageEmulated() && perm == PackageManager.PERMISSION_GRANTED) {
            if (TextUtils.isEmpty(logPath)) {
                String logFilename = "doubleRecord/doubleRecord";
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String stamp = format.format(new Date());
                // The file name becomes doubleRecord/doubleRecord followed by the yyyyMMdd_HHmmss
                // timestamp and .log, placed under the external storage root.
                logFilename += stamp + ".log";
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                logPath = externalStorageDirectory.getAbsolutePath() + File.separator + logFilename;
            }

            String params = CommonBean.LogParams.debug.name() + " " +
                    AVDManager.getInstance().getSetting().getLogLevel().name() + " " +
                    CommonBean.LogParams.stats.name() + " " +
                    CommonBean.LogParams.append.name() + " " +
                    CommonBean.LogParams.realtstamp.name();

            AVDEngine.instance().setLogParams(params, logPath);
            isLogParamsConfigured = true;
        }
    }

    /**
     * @param context 上下文
     * @return java.lang.String
     * @description 初始化配置
     */
    public String init(Context context) {
        // Assigns the static context shared with getInstance(Context), replacing any context
        // another caller stored.
        this.context = context.getApplicationContext();
        return init();
    }

    /**
     * @return java.lang.String
     * @description 配置引擎参数，初始化引擎
     */
    @Override
    public String init() {
        // Returns "-1" without touching the engine if no context was supplied or dispose() cleared
        // it. Otherwise it always returns "0"; engine init failures are reported only on RxBus.
        if (context == null) {
            Log.e(tag, "context为空！");
            return "-1";
        }
        //log文件配置
        logFileConfig();

        //设置参数
        setAVDEngineOptions();

        //初始化引擎
        engineSetup();
        return "0";
    }

    /**
     * Dispose.
     */
    @Override
    public void dispose() {
        // Clearing context means init() must be given a context again before the engine can
        // restart. Resetting the log path and flag makes the next configuration create a new
        // timestamped log file.
        engineRelease();
        context = null;
        logPath = "";
        isLogParamsConfigured = false;
    }

    /**
     * @return cn.priladex.avd.AVDEngine
     * @description 返回AVDEngine
     */
    public AVDEngine getAVDEngine() {
        return AVDEngine.instance();
    }

    /**
     * @description 创建房间
     * @param roomInfo
     * @param listener
     */
    public void createRoom(RoomInfo roomInfo, AVDEngineCreateRoomListener listener) {
        // Stored before the checks below, so the most recent caller receives the later result in
        // createRoomCallback.
        this.listener = listener;
        if (!AVDEngine.instance().isWorking()) {
            if (listener != null) {
                listener.error("AVD SDK 引擎尚未初始化，请先调用 AVDManager.permissionHelper().request(...) 申请动态权限，权限申请成功回调后再调用 AVDManager.permissionHelper().initAVDEngine(...) 初始化引擎！");
            }
            return;
        }

        // A zero return only means the request was issued; success is delivered later through
        // createRoomCallback.
        int errorCode = AVDEngine.instance().scheduleRoom(roomInfo);
        if (errorCode != 0 && listener != null) {
            listener.error(CREATE_ROOM_FAILURE_STR + errorCode);
        }
    }

    private AVDEngineCreateRoomListener listener;

    /**
     * @description 创建房间回调
     * @param bean ScheduleRoomBean
     */
    public void createRoomCallback(ScheduleRoomBean bean) {
        if (listener != null) {
            // Results 0, 40005 and 40003 all count as success. For 40005 the room id comes from
            // RoomManager's current room parameters; otherwise the bean's own id is used.
            if (bean.getResult() == 0 || bean.getResult() == 40005 || bean.getResult() == 40003) {
                listener.success(bean.getResult() == 40005 ? RoomManager.getRoomParams().getRoomId() : bean.getRoomId());
            } else {
                listener.error(CREATE_ROOM_FAILURE_STR + bean.getResult());
            }
        }
    }

    /**
     * @description 创建房间结果回调
     */
    public interface AVDEngineCreateRoomListener {

        void success(String roomId);

        void error(String errorMsg);
    }

    /**
     * @description 判断AVDEngine是否正在运行
     * @return boolean
     */
    public boolean isWorking() {
        return AVDEngine.instance().isWorking();
    }

}
