/*
 * Runs a video meeting screen. onCreate reads a room id, a user name and a callback value from the
 * intent and initializes AVDManager with them; only on success is the single-page ViewPager built.
 * When the page's view is created, its video views are gathered into videoViewList. Once the views
 * for every page are in, the activity styles them, registers a user listener and device callbacks,
 * and sets up the meeting. After that it requests permissions and opens the camera, microphone and
 * speaker as each permission is granted. Finishing, or a user leaving, posts a CallbackEvent of
 * type 1 and goes back, and onDestroy releases the room.
 */
package com.app.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import appkit.Logger;
import org.greenrobot.eventbus.EventBus;
import cn.priladex.avd.AudioRoute;
import cn.priladex.avd.MUserManager;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.User;
import cn.priladex.manager.service.AVDManager;
import cn.priladex.manager.service.MeetingManager;
import cn.priladex.manager.service.RequestPermissions;
import cn.priladex.manager.service.RoomManager;
import cn.priladex.manager.util.MyToast;
import cn.priladex.manager.view.T3VideoView;

import com.app.ui.view.VideoFragment;
import com.app.ui.view.VideoPagerAdapter;
import com.zsyf.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

import event.CallbackEvent;
import permission.PermissionResult;
import tee3.webrtc.RendererCommon;

public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, VideoFragment.FragmentCreateViewListener {

    //fragment list
    private List<VideoFragment> fragmentList = new ArrayList<>();
    //videoView list
    private List<T3VideoView> videoViewList = new ArrayList<>();
    private LinearLayout llCamera, llMicrophone, llSpeaker, llSwitch, llFinish;
    private ViewPager viewPager;
    private ImageView ivCamera, ivMicrophone, ivSpeaker;
    /**
     * Taken from the intent's callBackValue extra in onCreate and sent back unchanged in every
     * CallbackEvent this activity posts; it is null if the extra was not supplied.
     */
    private String callBackValue;

    /**
     * Called only from the AVD init success callback, so pages and video views exist only after
     * the room is initialized. The listener is attached before the adapter is set so it is in
     * place before the pager can create the fragment's view; onCreateView reports views only to a
     * listener that already exists.
     */
    private void initFragment() {
        fragmentList.add(VideoFragment.build());
        fragmentList.get(0).addOnCreateViewListener(this);
        VideoPagerAdapter videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(videoPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forwards the selected index to the fragment at that index. With the single page
                // built above, the position is always 0.
                fragmentList.get(position).setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Each of
     * the five button containers is routed to onClick.
     */
    private void initView() {
        llCamera = findViewById(R.id.ll_camera);
        llMicrophone = findViewById(R.id.ll_microphone);
        llSpeaker = findViewById(R.id.ll_speaker);
        llSwitch = findViewById(R.id.ll_switch);
        llFinish = findViewById(R.id.ll_finish);
        viewPager = findViewById(R.id.viewpager);
        ivCamera = findViewById(R.id.iv_camera);
        ivMicrophone = findViewById(R.id.iv_microphone);
        ivSpeaker = findViewById(R.id.iv_speaker);

        llCamera.setOnClickListener(this);
        llMicrophone.setOnClickListener(this);
        llSpeaker.setOnClickListener(this);
        llSwitch.setOnClickListener(this);
        llFinish.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Dispatches by view id. The camera and microphone toggles take the activity as an
        // argument, while the speaker toggle and camera switch take none. The callbacks registered
        // in onFragmentCreateView swap the button icons when a toggle succeeds.
        switch (view.getId()) {
            case R.id.ll_camera:
                MeetingManager.getInstance().openCloseCamera(this);
                break;
            case R.id.ll_microphone:
                MeetingManager.getInstance().openCloseMicrophone(this);
                break;
            case R.id.ll_speaker:
                MeetingManager.getInstance().openCloseSpeaker();
                break;
            case R.id.ll_switch:
                MeetingManager.getInstance().frontBackCameraSwitch();
                break;
            case R.id.ll_finish:
                // Builds the same type 1 event, carrying callBackValue, that is posted when
                // another user leaves. It is posted before onBackPressed so listeners hear of the
                // end before the screen closes.
                CallbackEvent event = new CallbackEvent();
                event.type = 1;
                event.value = callBackValue;
                EventBus.getDefault().post(event);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        initView();

        Intent intent = getIntent();
        String roomId = intent.getStringExtra("roomId");
        String userName = intent.getStringExtra("userName");
        callBackValue = intent.getStringExtra("callBackValue");
        // userName fills both the second and the third parameter.
        RoomManager.RoomParams roomParams = new RoomManager.RoomParams(roomId, userName, userName);
        // If initialization fails, only a toast is shown. The pager then gets no adapter, so no
        // video views are created and the meeting is never set up.
        AVDManager.getInstance().init(this, roomParams, new AVDManager.AVDSetupListener() {
            @Override
            public void error(String message) {
                MyToast.showToast(MeetingActivity.this, message, true, true);
            }

            @Override
            public void success() {
                //初始化viewpager
                initFragment();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init call in onCreate so the room is released when the screen goes away.
        AVDManager.getInstance().releaseRoom();
    }

    @Override
    public void onFragmentCreateView(List<T3VideoView> videoViews, VideoFragment fragment) {
        // Views from page 0 are inserted at the front and views from other pages are appended.
        // This keeps page 0's views first, whatever order the fragments report in.
        if (fragmentList.get(0).hashCode() == fragment.hashCode()) {
            //添加到第一个
            videoViewList.addAll(0, videoViews);
        } else {
            videoViewList.addAll(videoViews);
        }
        // Setup waits until every page has reported its views. With one page and VIDEO_VIEW_COUNT
        // of 2, for example, it runs once 2 views are collected.
        if (videoViewList.size() >= fragmentList.size() * VideoFragment.VIDEO_VIEW_COUNT) {
            for (T3VideoView t3VideoView : videoViewList) {
                // Every collected view gets the placeholder image and aspect-fit scaling before it
                // is handed to AVDManager as a renderer.
                t3VideoView.setImageResource(R.drawable.img_novideo_bg);
                t3VideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            }
            videoViewList.get(0).addFirstFrameComingListener(new T3VideoView.FirstFrameComingListener() {
                @Override
                public void onFirstFrameComingListener() {
                }
            });
            AudioRoute.instance().setAudioMode(0);
            // Only the single-argument onUserLeaveNotify does anything. It logs the user, posts
            // the same event as the finish button, shows a toast and leaves the screen; the other
            // notifications are ignored.
            AVDManager.getInstance().setMUserManagerListener(new MUserManager.Listener() {
                @Override
                public void onUserDataNotify(String userId, String data) {
                }

                @Override
                public void onUserJoinNotify(User user) {
                }

                @Override
                public void onUserLeaveNotify(int reason, User user) {
                }

                @Override
                public void onUserLeaveNotify(User user) {
                    Logger.logWithTag("3tVideo", "用户离开房间通知:" + user);
                    CallbackEvent event = new CallbackEvent();
                    event.type = 1;
                    event.value = callBackValue;
                    EventBus.getDefault().post(event);
                    MyToast.showToast(MeetingActivity.this, "当前问诊已结束", true);
                    onBackPressed();
                }

                @Override
                public void onUserStatusNotify(int status, String userId) {
                }

                @Override
                public void onUserUpdateNotify(User user) {
                }
            });

            // Registers the collected views as renderers and chains the device callbacks. Each
            // error callback shows a toast with the code or message, and each success callback
            // sets the matching icon from the reported state. The chain then keeps the screen on,
            // enables the Camera2 API, passes bitrate arguments of 1,800,000 and 2,000,000 bits
            // per second, and ends with setup4Auto.
            AVDManager.getInstance().setVideoRenders(videoViewList).setCameraCallback(new MeetingManager.CameraCallback() {
                        @Override
                        public void error(int error) {
                            MyToast.showToast(MeetingActivity.this, "开关摄像头失败：" + error, true);

                        }

                        @Override
                        public void success(boolean openCamera) {
                            ivCamera.setImageResource(openCamera ? R.drawable.img_open_camera : R.drawable.img_close_camera);
                        }
                    }).setMicrophoneCallback(new MeetingManager.MicrophoneCallback() {
                        @Override
                        public void error(int error) {
                            MyToast.showToast(MeetingActivity.this, "开关麦克风失败：" + error, true);
                        }

                        @Override
                        public void success(boolean openMicrophone) {
                            ivMicrophone.setImageResource(openMicrophone ? R.drawable.img_open_microphone : R.drawable.img_close_microphone);
                        }
                    }).setSpeakerCallback(new MeetingManager.SpeakerCallback() {
                        @Override
                        public void error(String message) {
                            MyToast.showToast(MeetingActivity.this, "开关扬声器失败：" + message, true);
                        }

                        @Override
                        public void success(boolean openSpeaker) {
                            ivSpeaker.setImageResource(openSpeaker ? R.drawable.img_open_speaker : R.drawable.img_close_speaker);
                        }
                    }).keepScreenOn(this)
                    .enableCamera2API(true)
                    .setVideoBitrateWithBps(1800 * 1000, 2000 * 1000)
                    .setup4Auto(this, new MeetingManager.SetupCallback() {
                        // A failure is shown; no permissions are requested and no devices open.
                        @Override
                        public void error(String s) {
                            MyToast.showToast(MeetingActivity.this, "视频会议设置失败：" + s, true);
                        }

                        @Override
                        public void success(String s) {
                            // Permissions are requested only after setup succeeds, and devices
                            // open one grant at a time. A CAMERA grant opens the front camera, and
                            // a RECORD_AUDIO grant opens both the microphone and the speaker. The
                            // other three grants, refusals and never-ask answers are only logged,
                            // so a refused permission leaves its device closed.
                            RequestPermissions.permissionHelper(MeetingActivity.this).request(
                                    new RequestPermissions.PermissionRequestCallback() {
                                        @Override
                                        public void onGranted(String permission) {
                                            Log.e("app", "onGranted" + permission);
                                            if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                                                MeetingManager.getInstance().openCamera(MVideo.CameraType.front);
                                            } else if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                                                MeetingManager.getInstance().openMicrophone();
                                                MeetingManager.getInstance().openSpeaker();
                                            }
                                        }

                                        @Override
                                        public void onRequestCallback(PermissionResult request) {

                                            Log.e("app", "onRequestCallback" + request);
                                        }

                                        @Override
                                        public void onRefused(String permission) {
                                            Log.e("app", "onRefused" + permission);
                                        }

                                        @Override
                                        public void onNoLongerAsk(String permission) {
                                            Log.e("app", "onNoLongerAsk" + permission);
                                        }
                                    },
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO);
                        }
                    });
        }
    }
}
