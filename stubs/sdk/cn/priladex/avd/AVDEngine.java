/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class AVDEngine {
    private static final AVDEngine INSTANCE = new AVDEngine();
    private final Map<Option, String> options = new EnumMap<>(Option.class);
    private Listener listener;
    private boolean working;
    private String logParams;
    private String logPath;

    public enum Option {
        eo_video_swapwh_by_rotation, eo_camera_mode_frontback, eo_video_resolution_16balign,
        eo_camera_capability_default, eo_video_codec_hw_priority, eo_audio_aec_Enable,
        eo_audio_aec_DAEcho_Enable, eo_audio_autoGainControl_Enable, eo_video_renderusecapture,
        eo_video_codec_priority, eo_video_codec_hw_encode, eo_video_codec_hw_decode,
        eo_data_channel_tcp_priority, eo_auto_change_resolution
    }

    public interface Listener {
        void onInitResult(int result);

        void onScheduleRoomResult(int result, String roomId);
    }

    public static AVDEngine instance() {
        return INSTANCE;
    }

    /** Starts the engine; the server and keys are not checked here. */
    public int init(Context context, Listener listener, String server, String appKey, String secretKey) {
        this.listener = listener;
        working = true;
        Main.post(new Runnable() {
            @Override
            public void run() {
                AVDEngine.this.listener.onInitResult(0);
            }
        });
        return 0;
    }

    public int init(Context context, Listener listener, String server, String token) {
        return init(context, listener, server, token, token);
    }

    public boolean isWorking() {
        return working;
    }

    public void uninit() {
        working = false;
    }

    public void setOption(Option option, String value) {
        options.put(option, value);
    }

    public void setLogParams(String params, String path) {
        logParams = params;
        logPath = path;
    }

    /** Makes a new room in this process and reports its id. */
    public int scheduleRoom(RoomInfo info) {
        if (!working) {
            return 1008;
        }
        final String roomId = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
        Room.create(roomId);
        Main.post(new Runnable() {
            @Override
            public void run() {
                listener.onScheduleRoomResult(0, roomId);
            }
        });
        return 0;
    }
}
