/*
 * Provides one shared entry point that sets up an audio/video conference engine, gets and joins a
 * room, and wires up callbacks. In auto mode, init(context, param, listener) queues the engine,
 * room and meeting services and hands them to LineAsyncTask. Results come back as RxBus messages,
 * and the handler either wakes that task or stops it, then reports through setupListener. In
 * manual mode, requestPermissions, initAVDEngine and joinRoom each report to their own listener,
 * and the same handler uses isAutoModule to choose where results go. The boolean flags are shared
 * between these calls and the message handler, and dispose or releaseRoom resets them.
 */
package cn.priladex.manager.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.MAudio;
import cn.priladex.avd.MScreen;
import cn.priladex.avd.MUserManager;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Room;
import cn.priladex.avd.Tlog;
import cn.priladex.manager.bean.RxBusMsgObj;
import cn.priladex.manager.bean.ScheduleRoomBean;
import cn.priladex.manager.util.LineAsyncTask;
import cn.priladex.manager.util.RxBus;
import cn.priladex.manager.view.T3VideoView;

import rx.disposable.Disposable;

import functional.ThrowingConsumer;

import java.util.ArrayList;
import java.util.List;

public class AVDManager implements IBaseService {

	/**
	 * Static and shared by every caller; dispose walks it in reverse and then empties it.
	 */
	private static List<IBaseService> serviceList = new ArrayList<>();	//服务持有列表
	private Context context;				//请尽量使用Activity的context
	private AVDSetupListener setupListener;	//初始化事件通知
	private String tag = "AVDManager";

	/**
	 * True only after init(context, param, listener), and reset by dispose. It decides whether
	 * step results go to errorCheck and setupListener or to the per-step listeners.
	 */
	private boolean isAutoModule;
	private boolean isInitFailure;
	/**
	 * Together with isAVDInit, blocks the auto setup while it is running or after it has
	 * succeeded, so a repeated init call does nothing.
	 */
	private boolean isWorking;
	private boolean isAVDInit;
	private boolean isJoinRoomComplete;
	private Setting.AVDOption setting;
	private Setting.AVDAuthentication authentication;
	private RoomManager.RoomParams roomParams;
	private RequestPermissionsListener permissionListener;
	private InitAVDEngineListener initAVDEngineListener;
	private JoinRoomListener joinRoomListener;
	private RequestPermissions.PermissionCode permissionCode;
	private Disposable disposable;

	/**
	 * 初始化结果回调接口
	 */
	public interface AVDSetupListener {

		void success();

		void error(String result);
	}

	/**
	 * 请求权限结果回调
	 */
	public interface RequestPermissionsListener {

		void success();

		void error(String result);
	}

	/**
	 * 初始化引擎结果回调
	 */
	public interface InitAVDEngineListener {

		void success();

		void error(String result);
	}

	/**
	 * 获取房间结果回调
	 */
	public interface JoinRoomListener {

		void success();

		void error(String result);
	}

	/**
	 * When the task completes, isWorking is cleared whatever the outcome, but isAVDInit is set
	 * only when the task reports true.
	 */
	private void AVDSetup() {
		LineAsyncTask.getInstance()
								 .setCompleteListener(new LineAsyncTask.TaskCompleteListener() {
					@Override
					public void complete(boolean result) {
						isWorking = false;
						if(result){
							isAVDInit = true;
						}
					}
				})
								 .execute(serviceList);
	}


	/**
	 * One subscription is kept in disposable, and callers check it for null before subscribing so
	 * the same message is not handled twice.
	 */
	private void RxBusMesHandlerInit() {
		disposable = RxBus.getInstance().toObservable(RxBusMsgObj.class).subscribe(new ThrowingConsumer<RxBusMsgObj>() {
			@Override
			public void accept(RxBusMsgObj obj) {
				switch (obj.getMsgTag()){
					case Permission:
						//是否全部通过权限申请
						if (obj.getMsgBody() == RequestPermissions.PermissionCode.GRANTED){
							if (permissionListener != null) {
								LogHelper.getInstance().appendLog("┣ ● 动态权限申请 -> 通过").printLog();
								permissionListener.success();
							}
						} else {
							LogHelper.getInstance().appendLog("┣  ○  动态权限申请 -> 未通过").printLog();
							if (permissionListener != null) {
								permissionListener.error("权限未通过，视频会议将不可用！");
							}
						}
						break;
					case AVDEngine_onInitResult:
						int initCode = (int)obj.getMsgBody();
						if (initCode == 0) {
							LogHelper.getInstance().appendLog("┃\n┃\t┣  ●  初始化引擎 -> 成功").printLog();
							Tlog.i("AVDManager",setting.toString() + "\n" + authentication.toString());
						} else {
							LogHelper.getInstance().appendLog("┃\n┃\t┣  ○  初始化引擎 -> 失败：" + initCode).printLog();
						}
						// In auto mode a nonzero code stops the task and reports through
						// errorCheck, while zero wakes it to go on; errorCheck does nothing for
						// zero.
						if (isAutoModule) {
							wakeLineAsyncTask(initCode != 0);
							errorCheck(initCode, "初始化引擎");
						} else {
							if (initAVDEngineListener != null) {
								if (initCode != 0) {
									initAVDEngineListener.error("初始化引擎失败：" + initCode);
								} else {
									initAVDEngineListener.success();
								}
							}
						}
						break;
					case Permission_Write_External_Storage:
						EngineConfigure.getInstance().logFileConfig();
						break;
					// Always wakes the task, but the success callback and the follow-up
					// AVDManager_initCallback post happen only when a setup listener exists.
					case Meeting_initComplete:
						wakeLineAsyncTask();
						if (setupListener != null) {
							setupListener.success();
							RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.AVDManager_initCallback));
						}
						break;
					case Room_obtainFailure:
						// The body is a result code whatever the tag is called: zero is treated as
						// success and anything else as failure, in both modes.
						int obtainCode = (int)obj.getMsgBody();
						if (isAutoModule) {
							wakeLineAsyncTask(obtainCode != 0);
							errorCheck(obtainCode, "获取房间");
						} else {
							if (joinRoomListener != null) {
								if (obtainCode != 0) {
									joinRoomListener.error("获取房间失败：" + obtainCode);
								} else {
									joinRoomListener.success();
								}
							}
						}
						if (obtainCode != 0) {
							LogHelper.getInstance().appendLog("┣  ○  获取房间 -> 失败：" + obtainCode).printLog();
						} else {
							LogHelper.getInstance().appendLog("┣  ●  获取房间 -> 成功").printLog();
						}
						break;
					case AVDEngine_onScheduleRoomResult:
						ScheduleRoomBean scheduleRoom = (ScheduleRoomBean)obj.getMsgBody();
						// Results 0 and 40005 leave the task alone. Any other result stops it,
						// marks setup as failed and reports it, and createRoomCallback runs in
						// every case.
						if (scheduleRoom.getResult() != 0 && scheduleRoom.getResult() != 40005) {
							wakeLineAsyncTask(true);
							isInitFailure = true;
							isWorking = false;
							errorCheck(scheduleRoom.getResult(), "创建房间");
						}
						EngineConfigure.getInstance().createRoomCallback(scheduleRoom);
						break;
					case Room_onJoinResult:
						int joinCode = (int)obj.getMsgBody();
						// isJoinRoomComplete is set only here, in auto mode on a zero code; in
						// manual mode the flag is left unchanged.
						if (isAutoModule) {
							if (joinCode == 0) {
								wakeLineAsyncTask();
								isJoinRoomComplete = true;
							}else {
								wakeLineAsyncTask(true);
								errorCheck(joinCode, "加入房间");
							}
						} else {
							if (joinRoomListener != null) {
								if (joinCode != 0) {
									joinRoomListener.error("加入房间失败：" + joinCode);
								} else {
									joinRoomListener.success();
								}
							}
						}
						if (joinCode != 0) {
							LogHelper.getInstance().appendLog("┣  ○  加入房间 -> 失败：" + joinCode).printLog();
						} else {
							LogHelper.getInstance().appendLog("┣  ●  加入房间 -> 成功" ).printLog();
						}
						break;
				}
			}
		});
	}

	public static AVDManager getInstance() {
		return Builder.INSTANCE;
	}


	@Override
	public String init() {
		if (disposable == null) {
			RxBusMesHandlerInit();
		}
		return "0";
	}

	@Override
	public void dispose() {
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
		RequestPermissions.getInstance().dispose();
		LineAsyncTask.getInstance().dispose();
		CallbackManager.getInstance().dispose();
		synchronized (LineAsyncTask.class) {
			// With an empty list, as in manual mode, the three managers are disposed directly.
			if (serviceList.size() == 0) {
				RoomManager.getInstance().dispose();
				MeetingManager.getInstance().dispose();
				EngineConfigure.getInstance().dispose();
			} else {
				for (int i = 0; i < serviceList.size(); i++) {
					// Disposes in reverse order of setup: for [EngineConfigure, RoomManager,
					// MeetingManager], i=0 disposes index 2 (MeetingManager) and i=2 disposes
					// index 0.
					serviceList.get(serviceList.size() - 1 - i).dispose();
				}
			}
			serviceList.clear();
		}
		setupListener = null;
		context = null;
		isAutoModule = false;
		isAVDInit = false;
		isWorking = false;
		isInitFailure = false;
		isJoinRoomComplete = false;
		LogHelper.getInstance().appendLog("cn.priladex.manager.service :: AVDManager.dispose()").printLog().logBufferClear();
	}

	//释放房间资源
	public void releaseRoom() {
		RequestPermissions.getInstance().dispose();
		LineAsyncTask.getInstance().dispose();
		RoomManager.getInstance().dispose();
		MeetingManager.getInstance().dispose();
		CallbackManager.getInstance().reset();
		isAVDInit = false;
		isWorking = false;
	}

	//设置请求权限相关回调
	public AVDManager requestPermissions(Context context, RequestPermissionsListener listener){
		// The context is stored even when it is not an Activity; in that case no request is made
		// and only the error callback fires.
		this.context = context;
		this.permissionListener = listener;
		// The log file is configured as soon as storage is granted, so the engine needs the context.
		EngineConfigure.getInstance(context);
		if (context instanceof Activity) {
			init();
			RequestPermissions.permissionHelper((Activity) context).requestAll();
		} else {
			if (listener != null) {
				listener.error("context is not activity");
			}
		}
		return this;
	}

	//初始化AVD引擎服务
	public AVDManager initAVDEngine(Context context, InitAVDEngineListener listener){
		// Does not set isAutoModule, so the result reaches this listener only while auto mode is
		// off. It arrives later as an AVDEngine_onInitResult message.
		initAVDEngineListener = listener;
		init();
		if (context == null) {
			if (listener != null) {
				listener.error("请使用AVDManager.permissionHelper().request(...)传入context！");
			}
		} else {
			EngineConfigure.getInstance(context.getApplicationContext()).init(context);
		}
		return this;
	}



	/**
	 * 初始化配置项
	 *
	 * @param context
	 * @param param
	 * @param listener
	 * @return 当前实例
	 */
	public AVDManager init(Context context, RoomManager.RoomParams param,AVDSetupListener listener) {
		// Runs on every call, including calls that the guard below then ignores.
		AVDEngine.instance();
		LogHelper.getInstance().appendLog("┏ cn.priladex.manager.service :: AVDManager.init()").printLog();
		CallbackManager.getInstance().init();
		if (!isWorking && !isAVDInit) {
			// Rebuilds the list in setup order: engine configuration, then room, then meeting.
			serviceList.clear();
			serviceList.add(EngineConfigure.getInstance(context));// 引擎配置
			serviceList.add(RoomManager.getInstance(param));// 房间
			serviceList.add(MeetingManager.getInstance());// 会议
			isAutoModule = true;
			isWorking = true;
			isInitFailure = false;
			this.context = context;
			roomParams = param;
			setupListener = listener;
			if (disposable == null) {
				RxBusMesHandlerInit();
			}
			AVDSetup();
		}
		return this;
	}

	//加入房间
	public AVDManager joinRoom(RoomManager.RoomParams param, JoinRoomListener listener){
		joinRoomListener = listener;
		this.roomParams =  param;
		if (param == null){
			if (listener != null) {
				listener.error("传入的RoomParams为空！");
			}
		} else {
			// A string other than "0" is passed straight to the listener as the error text. The
			// join outcome itself arrives later as a Room_onJoinResult message.
			String state = RoomManager.getInstance(param).init();
			if (!"0".equals(state)) {
				if (listener != null) {
					listener.error(state);
				}
			}
		}
		return this;
	}

	//外部回调设置
	public AVDManager setRoomListener(Room.Listener listener) {
		CallbackManager.getInstance().setRoomListener_user(listener);
		return this;
	}

	public AVDManager setRoomJoinListener(Room.JoinResultListener listener) {
		CallbackManager.getInstance().setRoomJoinListener_user(listener);
		return this;
	}

	public AVDManager setAvdEngineListener(AVDEngine.Listener listener) {
		CallbackManager.getInstance().setAvdEngineListener_user(listener);
		return this;
	}

	public AVDManager setMUserManagerListener(MUserManager.Listener listener) {
		CallbackManager.getInstance().setMUserManagerListener_user(listener);
		return this;
	}

	public AVDManager setMVideoListener(MVideo.Listener listener) {
		CallbackManager.getInstance().setMVideoListener_user(listener);
		return this;
	}

	public AVDManager setMAudioListener(MAudio.Listener listener) {
		CallbackManager.getInstance().setMAudioListener_user(listener);
		return this;
	}

	public AVDManager setMScreenListener(MScreen.Listener listener) {
		CallbackManager.getInstance().setMScreenListener_user(listener);
		return this;
	}
	//配置项设置
	public AVDManager setOption(Setting.AVDOption option) {
		AVDManager.this.setting = option;
		return this;
	}

	/**
	 * Creates a default option the first time it is read, so the result is never null.
	 */
	public Setting.AVDOption getSetting() {
		if (setting == null) {
			setting = new Setting.AVDOption();
		}
		return setting;
	}

	public AVDManager AVDAuthentication(Setting.AVDAuthentication auth) {
		this.authentication = auth;
		return this;
	}

	/**
	 * Same lazy default as getSetting.
	 */
	public Setting.AVDAuthentication getAuthentication() {
		if (authentication == null) {
			authentication = new Setting.AVDAuthentication();
		}
		return authentication;
	}

	public Context getContext() {
		return context;
	}

	//设置视频画面类
	public MeetingManager setVideoRenders(List<T3VideoView> views) {
		// A null or empty list leaves the meeting renders unchanged. Otherwise any view not yet
		// updated is refreshed, and MeetingManager is returned either way.
		if (views != null && !views.isEmpty()) {
			MeetingManager.getInstance().setVideoRenders(views);
			for (T3VideoView view : views) {
				if (!view.isUpdatedRender()) {
					view.updateRender();
				}
			}
			return MeetingManager.getInstance();
		} else {
			return MeetingManager.getInstance();
		}
	}

	public boolean isAVDSDKInit() {
		return isAVDInit;
	}

	/**
	 * Zero does nothing. For example, code 3 with "加入房间" sets the failure state and sends
	 * "加入房间失败：3" to setupListener.
	 */
	public void errorCheck(int code, String methodNane) {
		if (code != 0) {
			isInitFailure = true;
			isWorking = false;
			if (setupListener != null) {
				setupListener.error(methodNane + "失败：" + code);
			}
			Log.e(tag, methodNane + "失败：" + code);
		}
	}

	private void wakeLineAsyncTask() {
		LineAsyncTask.getInstance().wake();
	}

	/**
	 * true calls wakeAndStop and false calls plain wake, so passing "code != 0" maps a failure to
	 * a stop.
	 */
	public void wakeLineAsyncTask(boolean isError) {
		if (isError) {
			LineAsyncTask.getInstance().wakeAndStop();
		} else {
			LineAsyncTask.getInstance().wake();
		}
	}

	private AVDManager() {
	}

	/**
	 * The JVM creates INSTANCE once, when getInstance first touches this holder class, and class
	 * initialization is thread-safe.
	 */
	private static class Builder {

		private static final AVDManager INSTANCE = new AVDManager();
	}

}
