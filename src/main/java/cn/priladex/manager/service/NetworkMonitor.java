/*
 * Checks subscribed camera and screen streams on each run of a repeating task and reports, per
 * device, whether video is still arriving. Each device's last four frame-rate samples are packed
 * one per byte into a long in the static mapNum, and the verdict is kept in mapCheck. Both maps
 * are shared by all calls and are emptied together only by stop(). setup() needs an initialized
 * meeting, and stop() releases the timer and forgets all history.
 */
package cn.priladex.manager.service;

import android.text.TextUtils;

import cn.priladex.avd.Device;
import cn.priladex.avd.MScreen;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.NetworkStats;
import cn.priladex.avd.Room;
import cn.priladex.avd.VideoDevice;
import cn.priladex.manager.util.MyTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Description : 网络监控
 */

public class NetworkMonitor {

    /**
     * A device is judged running when the integer average of its last four frame rates exceeds
     * this. With 0, the four samples must sum to at least 4.
     */
    private static final int FRAME_THRESHOLD = 0;

    private static HashMap<String, Long> mapNum = new HashMap<>();
    private static HashMap<String, Boolean> mapCheck = new HashMap<>();

    /**
     * Slots start as 0xFF from the -1 seed, so any of the low four bytes still equal to 0xFF
     * counts as fewer than four samples shifted in.
     */
    private static boolean isInited(long time) {
        for (int i = 0; i < 4; i++) {
            int value = (int) ((time >> i * 8) & 0xFF);
            if (value == 0xFF) {
                return false;
            }
        }
        return true;
    }

    private static boolean networkCheck(Room mRoom, String id) {
        boolean ret;

        NetworkStats.MediaStats mediaStats = mRoom.getMediaStats(id);
        if (mediaStats != null) {
            //判断BPS，赋值FPS
            int bps_send = mediaStats.getBps_sent() / 1000;
            int bps_rec = mediaStats.getBps_received() / 1000;
            int frame_rate = mediaStats.getFrame_rate();
            int frame_width = mediaStats.getFrame_width();
            int frame_height = mediaStats.getFrame_height();

            if (!mapNum.containsKey(id)) {
                // Seeding with -1 fills every byte with 0xFF, marking all four slots empty; the
                // device counts as running until they fill.
                mapNum.put(id, -1L);
                mapCheck.put(id, true);
            }

            // A reported frame rate with under 1000 received bits per second is recorded as 0, so
            // a stalled stream counts toward not running.
            if (bps_rec == 0 && frame_rate > 0) {
                frame_rate = 0;
            }
            Long history = mapNum.get(id);
            // Shifts the history left one byte and puts the new rate in the low byte. Example: the
            // -1 seed followed by rate 15 gives low bytes 0F FF FF FF, still warming up. After
            // rates 15, 20, 0 and 10 the low bytes are 10, 0, 20, 15, which sum to 45 and average
            // to 11, so the verdict is true.
            mapNum.put(id, frame_rate | history << 8);

            if (isInited(mapNum.get(id))) {
                int check_sum = 0;
                for (int i = 0; i < 4; i++) {
                    check_sum += (((mapNum.get(id)) >> i * 8) & 0xFF);
                }
                mapCheck.put(id, check_sum / 4 > FRAME_THRESHOLD);
            } else {
                mapCheck.put(id, true);
            }
        }

        // An empty id always yields false. A device with no verdict yet (no stats) counts as
        // running, as during warm-up.
        if (!TextUtils.isEmpty(id)) {
            ret = !Boolean.FALSE.equals(mapCheck.get(id));
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns false and schedules nothing unless the meeting is initialized, the room is working
     * and a callback is given. After a true return, the task skips its work on any run where the
     * meeting is not initialized.
     */
    public static boolean setup(Room mRoom, final NetworkEventCallback callback) {
        if (MeetingManager.getInstance().isMeetingInit()) {
            // 参数验证
            if (mRoom == null || !mRoom.isWorking() || callback == null) {
                return false;
            } else {
                MyTimer.cyclePostTask(new TimerTask() {
                    @Override
                    public void run() {
                        if (!MeetingManager.getInstance().isMeetingInit()) {
                            return;
                        }
                        // Screens are added through a cast to VideoDevice so cameras and screens
                        // are checked in one list.
                        List<VideoDevice> videoDevices = new ArrayList<>();
                        List<MVideo.Camera> subscribedCameras = MeetingManager.getInstance().getMVideo().getSubscribedCameras();
                        List<MScreen.ScreenWindow> subscribedScreens = MeetingManager.getInstance().getScreen().getSubscribedScreens();
                        videoDevices.addAll(subscribedCameras);
                        for (MScreen.ScreenWindow screenWindow : subscribedScreens) {
                            videoDevices.add((VideoDevice) screenWindow);
                        }

                        List<NetworkDeviceBean> videoDeviceList = new ArrayList<>();
                        // Drops history for devices no longer subscribed, so a device subscribed
                        // again restarts with an empty four-sample window.
                        Iterator<Map.Entry<String, Long>> iterator = mapNum.entrySet().iterator();
                        while (iterator.hasNext()) {
                            boolean isExist = false;
                            Map.Entry<String, Long> next = iterator.next();
                            for (Device device : videoDevices) {
                                if (device.getId().equals(next.getKey())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                iterator.remove();
                            }
                        }

                        for (Device device : videoDevices) {
                            if (mapCheck.containsKey(device.getId())) {
                                boolean b = mapCheck.get(device.getId());
                            }

                            boolean runningOk = networkCheck(mRoom, device.getId());
                            videoDeviceList.add(new NetworkDeviceBean(device.getId(), runningOk, device instanceof MVideo.Camera));
                        }

                        // Nothing is reported when no device is subscribed or the meeting was torn
                        // down during this run.
                        if (videoDeviceList.size() > 0 && MeetingManager.getInstance().isMeetingInit()) {
                            callback.networkEvent(videoDeviceList);
                        }
                    }
                }, 0, 1000);
                return true;
            }
        }
        return false;
    }

    /**
     * Releases MyTimer and clears both maps, so a later setup() starts every device from an empty
     * window.
     */
    public static void stop() {
        MyTimer.release();
        mapNum.clear();
        mapCheck.clear();
    }

    /**
     * Per-device result handed to the callback: the id, the running verdict, and whether the
     * device is a camera rather than a screen.
     */
    public static class NetworkDeviceBean {
        private String deviceId;
        private boolean isRunningOk;
        private boolean isCamera;

        public NetworkDeviceBean(String deviceId, boolean isRunningOk, boolean isCamera) {
            this.deviceId = deviceId;
            this.isRunningOk = isRunningOk;
            this.isCamera = isCamera;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public boolean isCamera() {
            return isCamera;
        }

        public boolean isRunningOk() {
            return isRunningOk;
        }

        public void setCamera(boolean camera) {
            isCamera = camera;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setRunningOk(boolean runningOk) {
            isRunningOk = runningOk;
        }

        @Override
        public String toString() {
            return "NetworkDeviceBean{" +
                    "deviceId='" + deviceId + '\'' +
                    ", isRunningOk=" + isRunningOk +
                    '}';
        }
    }

    public interface NetworkEventCallback {
        void networkEvent(List<NetworkDeviceBean> deviceIdsOnlyMe);
    }
}
