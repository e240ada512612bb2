/*
 * Sets up the app process and holds state that screens share through the static instance. onCreate
 * initializes the image cache, database, NIM client, push (MiPush or Umeng, chosen by
 * manufacturer), a sync account and activity lifecycle tracking. In the main process only, it then
 * adds the IM UI kit, GrowingIO and a token fetch that starts CoreService, and it sets up the
 * Agora signal client last. IM login runs as a chain: loginNim fetches the session accid, then
 * logs in with cached credentials or fetches new ones, and a 302 result falls back to a server
 * token reset. Incoming IM messages update the shared notice counters, post EventBus red-dot
 * events and show a popup or a vibration, depending on state kept by the lifecycle callbacks.
 */
package com.talnedor.tlpzbw;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talnedor.analytics.StatSdk;
import com.talnedor.device.DeviceInfo;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.ChatUser;
import com.talnedor.tlpzbw.api.parser.BirthdayMatcher;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.Address;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.PopupNotice;
import com.talnedor.app.entity.Notice;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.http.ImageManager;
import com.talnedor.tlpzbw.push.PushAction;
import com.talnedor.tlpzbw.push.PushMessageParser;
import com.talnedor.tlpzbw.service.ActionService;
import com.talnedor.tlpzbw.service.CoreService;
import com.talnedor.app.utils.ActivityHolder;
import com.talnedor.app.utils.AlertHelper;
import com.talnedor.app.utils.ApkInfoReader;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ImSdkConfig;
import com.talnedor.app.utils.LogStorage;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.NoticeDialogManager;
import com.channel.reader.model.ChannelInfo;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.common.adapter.CustomAttachParser;
import com.netease.nim.uikit.common.adapter.CustomAttachment;
import com.netease.nim.uikit.common.adapter.CustomRecentCustomization;
import com.netease.nim.uikit.common.adapter.MsgViewHolderCustom;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.agora.AgoraAPIOnlySignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class MyApplication extends MultiDexApplication {
	
	private String TAG = MyApplication.class.getName();

	/**
	 * Set in onCreate before any SDK setup; getInstance returns null until then.
	 */
	private static MyApplication instance;

	/**
	 * Overwritten in initImageCache with a value derived from the heap limit before the image
	 * cache uses it.
	 */
	private static int cacheSize = 10 * 1024 * 1024;
	private static Bitmap.CompressFormat cacheFormat = Bitmap.CompressFormat.PNG;
	private static int cacheQuality = 100;

	private boolean pendingInit = false;

	private boolean background = false;
	private boolean nimLoggedIn = false;
	private Typeface typeface;
	private boolean specialBirthday = false;

	private boolean ready = false;
	/**
	 * Holds red-dot flags and per-key counts; replaced by setNotice and changed in place by
	 * setCount, clearNotice and clearDot.
	 */
	private Notice notice = new Notice();
	private HashMap<String, Object> extras = new HashMap<String, Object>();
	private HashMap<String, String> stringExtras = new HashMap<String, String>();


	private ArrayList<Address> addresses = new ArrayList<Address>();
	private int pendingCount = 0;
	public boolean answerFlag = false;
	public boolean stateFlag = false;
	public static boolean globalFlag = false;
	public static boolean globalSwitch = false;
	public static int modeInitial = 0;
	public static int modeOne = 1;
	public static int modeTwo = 2;
	public static int modeDefault = modeInitial;
	private boolean voiceShowing = false;
	/**
	 * True from the start of a VoiceActivity until that activity is destroyed; while set, incoming
	 * messages vibrate instead of showing a popup.
	 */
	public boolean voiceActive = false;
	public ArrayList<String> pendingAccounts = new ArrayList<String>();
	public boolean markFlag = false;
	/**
	 * Set from the accid returned to loginNim; an incoming last message whose session id equals it
	 * updates the stored preview and sends the tarot broadcast.
	 */
	public String chatSessionId = "";
	public static boolean skipSignalCallback = false;
	public boolean invitePending = false;
	/**
	 * True between resume and pause of a MessageCenterActivity.
	 */
	public boolean messageCenterVisible = false;
	public static boolean testFlag = false;
	public boolean recommendDisabled = false;
	private int entryType;
	public static boolean inLiveRoom = false;
	private boolean notifySettingShown = false;
	
	/**
	 * Stays null when AgoraAPIOnlySignal.getInstance throws in initAgora.
	 */
	private AgoraAPIOnlySignal agoraSignal;

	/**
	 * Keeps loginNimFallback from starting a second token reset while one is pending; cleared on a
	 * reset error, a null reset reply or a login that returns 200.
	 */
	private boolean loginInProgress;
	private boolean newDay;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Replaces the held notice and at once posts the red-dot events that the new notice implies.
	 */
	public void setNotice(Notice n) {
		this.notice = n;
		updateRedDots();
	}

	/**
	 * Each matching field posts its own event, so one notice can post several: consult-me count 2
	 * with answer dot 1 posts REDDOT_CONSULTME and BE_ANSWERED.
	 */
	private void updateRedDots() {
		if (notice.getConsultMeNumDot() == 1 || notice.getMyConsultNumDot() == 1) {
			ParamRequest mainTabUpdateRequest = new ParamRequest("maintab_update_giftdot");
			EventBus.getDefault().post(mainTabUpdateRequest);
		}
		//被询数量
		if (notice.getConsultMeNumCount() > 0) {
			ParamRequest request = new ParamRequest("REDDOT_CONSULTME");
			EventBus.getDefault().post(request);
		}
		//我的询数量
		if (notice.getMyConsultNumCount() > 0) {
			ParamRequest request = new ParamRequest("REDDOT_MYCONSULT");
			EventBus.getDefault().post(request);
		}
		//被回答数量
		if (notice.getAnswerNumDot() == 1 || notice.getAnswerNumCount() > 0) {
			ParamRequest request = new ParamRequest("BE_ANSWERED");
			EventBus.getDefault().post(request);
		}
		//私聊消息reddot
		if (notice.getMessageCount() > 0 || notice.getMessageDot() > 0) {
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Making scaledDensity equal to density makes sp sizes render like dp, so the system font
		// scale no longer enlarges text.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		dm.scaledDensity = dm.density;

		// Assigned before the init calls because initGrowingIO and the later callbacks reach the
		// app through getInstance.
		instance = this;


		// 初始化图片缓存
		initImageCache();

		LitePal.initialize(this);
		// The NIM client is initialized in every process; the UI kit and message observer are
		// added only in the main process by initNim.
		NIMClient.init(this, null, ImSdkConfig.createSdkOptions(this));

		this.specialBirthday = AppPrefs.isSpecialBirthday(getApplicationContext());
		newDay = CommonUtils.isNewDaySince(0);

		initPushService();
		initSyncAccount();
		registerLifecycle();

		ChannelInfo apkInfo = ApkInfoReader.getApkInfo(getApplicationContext());
		// Falls back to channel "2000" when the APK carries no channel info; the result goes into
		// the Umeng analytics config.
		String channel = (apkInfo == null ? "2000" : apkInfo.getChannel());

		/* 初始化友盟统计 */
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), "YOUR_UMENG_APPKEY", channel));

		/* 仅在主进程中初始化IM和统计 */
		String processName = CommonUtils.getProcessName(this, android.os.Process.myPid());
		// Only the process whose name equals the package is treated as main; a null or different
		// name skips IM UI setup, GrowingIO and the token fetch.
		if (processName != null && processName.equals("com.talnedor.tlpzbw")) {
			initNim();
			// 初始化growingio统计
			initGrowingIO();
			if (AppPrefs.hasTransfer()) {
				// CoreService is started whether the token fetch succeeds or fails; an exception
				// from startService is swallowed so onCreate still completes.
				TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(AuthToken token) {
						try {
							startService(new Intent(getApplicationContext(), CoreService.class));
						} catch (Exception e) {

						}
					}

					@Override
					public void onError(ApiException e) {
						try {
							startService(new Intent(getApplicationContext(), CoreService.class));
						} catch (Exception e1) {

						}

					}
				});
			}
		}
		
		// Runs in every process, outside the main-process check.
		initAgora();
	}
	
	public AgoraAPIOnlySignal getAgoraSignal()
	{
		return agoraSignal;
	}
	
	/**
	 * A failure here is only logged and leaves agoraSignal null, so callers of getAgoraSignal can
	 * receive null.
	 */
	private void initAgora()
	{
		String appId = getString(R.string.agora_app_id);
		try {
			agoraSignal = AgoraAPIOnlySignal.getInstance(this, appId);
		}catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		
	}
	
	

	private void initImageCache() {
		// One eighth of the heap limit divided by 1024: a 256 MB limit gives 268435456 / 1024 / 8
		// = 32768.
		cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		ImageManager.getInstance().init(this, "365Shengri/ImageCache", cacheSize, cacheFormat, cacheQuality, ImageManager.CacheType.MEMORY);
	}

	/**
	 * Called from onCreate in the main process, so the user values reflect the account stored at
	 * launch; a logged-out user has the GrowingIO user id cleared.
	 */
	public void initGrowingIO() {
		GrowingIO.startWithConfiguration(this, new Configuration().setDebugMode(false).setTestMode(false));
		GrowingIO growingIO = GrowingIO.getInstance();
		if(isLoggedIn()) {
			Person feed = MyApplication.getInstance().getUserInfo();
			UserAccount userProfile = MyApplication.getInstance().getAccount();
			if (userProfile != null) {
				growingIO.setUserId(String.valueOf(userProfile.getUserId()));
			}
			if (feed != null) {
				growingIO.setAppVariable("gender", String.valueOf(feed.getState()));
				growingIO.setAppVariable("age", String.valueOf(feed.getAge()));
				// birthCnt is the reminder count taken with OPER_ALL.
				growingIO.setAppVariable("birthCnt", String.valueOf(ReminderDao.getInstance().countByOper(ReminderDao.OperType.OPER_ALL)));
				growingIO.setAppVariable("device", StatSdk.getCommonInfo(null).getDeviceName());
				growingIO.setAppVariable("channelId", DeviceInfo.getChannelId(MyApplication.getInstance().getApplicationContext()));
			}
		} else {
			growingIO.clearUserId();
		}
	}

	public UserAccount getAccount() {
		return AppPrefs.getUserAccount(getApplicationContext());
	}

	/**
	 * The custom attachment parser and view holders are registered before the observer starts, so
	 * custom messages are parsed and drawn by the app's own classes.
	 */
	private void initNim() {
		// 初始化UIKit模块
		NimUIKit.init(this);
		NimUIKit.setEarPhoneModeEnable(false);
		// 注册自定义消息附件解析器
		NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
		// 注册自定义消息类型和自定义会话列表
		NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderCustom.class);
		NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
		NimUIKitImpl.setRecentCustomization(new CustomRecentCustomization());

		// 监听收到的消息
		observeMessages(true);

		// 开启消息通知
		NIMClient.toggleNotification(true);

		// Only avatar taps act: they open the sender's homepage; long presses and ack taps do
		// nothing.
		NimUIKit.setSessionListener(new SessionEventListener() {
			@Override
			public void onAvatarClicked(Context context, IMMessage iMMessage) {
				if (iMMessage == null) {
					return;
				}
				openHomepage(context, iMMessage.getFromAccount());
			}

			@Override
			public void onAvatarLongClicked(Context context, IMMessage iMMessage) {

			}

			@Override
			public void onAckMsgClicked(Context context, IMMessage iMMessage) {

			}
		});
	}

	/**
	 * Builds a new observer on each call and passes the register flag to NIM: true adds it, false
	 * removes it.
	 */
	private void observeMessages(boolean register) {
		Observer<List<IMMessage>>  callback = new Observer<List<IMMessage>>() {
			@Override
			public void onEvent(List<IMMessage> imMessages) {
				Activity activity = ActivityHolder.getInstance().getActivity();
				// Messages that arrive while a chat screen is on top leave counters, popups and
				// the preview unchanged.
				if (activity instanceof ChatMessageActivity || activity instanceof IMChatActivity) {
					return;
				}
				if (imMessages.size() > 0) {
					// Keys 11 and 13 are set to 1 in the shared notice before the red-dot events
					// go out, so listeners read the updated counts.
					MyApplication.getInstance().setCount(11, 1);
					MyApplication.getInstance().setCount(13, 1);
					ParamRequest mainTabUpdateRequest = new ParamRequest("maintab_update_giftdot");
					EventBus.getDefault().post(mainTabUpdateRequest);
					ParamRequest request = new ParamRequest("REDDOT_MYCONSULT");
					EventBus.getDefault().post(request);
					// Only the last message of a batch is shown and compared: with three messages,
					// only the third one produces the popup and the preview.
					IMMessage lastMsg = imMessages.get(imMessages.size() - 1);
					notifyMessage(lastMsg, activity);
					if (lastMsg.getSessionId().equals(chatSessionId)) {
						// Image and audio messages store a fixed label instead of their content.
						if (lastMsg.getMsgType() == MsgTypeEnum.image) {
							AppPrefs.setLastTarotMsg("[图片]");
						} else if (lastMsg.getMsgType() == MsgTypeEnum.audio) {
							AppPrefs.setLastTarotMsg("[语音消息]");
						} else {
							AppPrefs.setLastTarotMsg(lastMsg.getContent());
						}
						Broadcasts.sendTarotComeBroadcast(getApplicationContext());
					}
					// Posted for every non-empty batch that reaches this point.
					LiveEventBus.get()
							.with("nim_logined", String.class)
							.post("nim_logined");
				}
			}
		};
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(callback, register);
	}

	/**
	 * Builds a popup lasting 2500 ms titled with the sender's nick; an image from nick "Ann" gives
	 * the body "Ann : [图片]", and any other type not listed uses the message text.
	 */
	private void notifyMessage(IMMessage message, Activity activity) {
		if (activity instanceof IMChatActivity) {
			return;
		}
		if (!voiceActive) {
			PopupNotice popup = new PopupNotice();
			popup.setDuration(2500);
			popup.setTitle("私聊信息");
			String name = message.getFromNick() + " : ";
			String notice = name;
			switch (message.getMsgType()) {
				case audio:
					notice = name + "[语音]";
					break;
				case image:
					notice = name + "[图片]";
					break;
				case video:
					notice = name + "[视频]";
					break;
				case file:
					notice = name + "[文件]";
					break;
				default:
					notice = name + message.getContent();
					break;
			}
			popup.setBody(notice);
			popup.setSessionId(message.getSessionId());
			NoticeDialogManager.getInstance().showNoticeWithVibrate(popup);
		} else {
			// Only the vibration runs here; no popup is shown.
			long pattern[]={0,300,300,300}; //延迟:振动:暂停:振动
			AlertHelper.vibrate(activity, pattern);
		}
	}

	/**
	 * Empty accounts are ignored; the looked-up user's id, not the accid, becomes the uid extra,
	 * and lookup errors or a null user open nothing.
	 */
	private void openHomepage(Context context, String who) {
		if (TextUtils.isEmpty(who)) {
			return;
		}
		BirthdayApi.getUserByAccid(who, "", new ResultCallback<ChatUser>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException e) {
			}

			@Override
			public void onResult(int code, ChatUser r) {
				if (r == null) {
					return;
				}
				Intent toProfile = new Intent(context, HomepageActivity.class);
				toProfile.putExtra("uid", String.valueOf(r.getId()));
				context.startActivity(toProfile);
			}
		});
	}

	/** 通过服务器获取accid，token，登陆IM */
	public void loginNim() {
		// Does nothing unless the stored account holds an auth token.
		if(!isLoggedIn()) {
			return;
		}
		// 先获取accid
		BirthdayApi.getImAccid(new ResultCallback<ParamRequest>() {

			@Override
			public void onStart() {
			}

			// Stores the server accid in chatSessionId when present, then prefers the cached accid
			// and token; if either one is empty the flow moves to loginNimWithToken.
			@Override
			public void onResult(int code, ParamRequest param) {
				if (param != null && !TextUtils.isEmpty(param.getParam("accid"))) {
					chatSessionId = param.getParam("accid");
				}
				final String accid = AppPrefs.getNimAccid();
				final String token = AppPrefs.getNimToken();
				if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
					LoginInfo info = new LoginInfo(accid, token);
					Log.e("NimLogin","nim:!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)");
					loginNimAccount(info);
				} else {
					loginNimWithToken();
				}
			}

			// When the accid lookup fails, chatSessionId keeps its old value, but login proceeds
			// the same way from the cached credentials.
			@Override
			public void onError(ApiException e) {
				final String accid = AppPrefs.getNimAccid();
				final String token = AppPrefs.getNimToken();
				Log.e("NimLogin","nim:onException");
				if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
					LoginInfo info = new LoginInfo(accid, token);
					loginNimAccount(info);
				} else {
					loginNimWithToken();
				}
			}
		});
	}

	/**
	 * Fetches a new accid and token and caches both before logging in; an error or a null reply
	 * ends the chain without a retry.
	 */
	private void loginNimWithToken() {
		BirthdayApi.getNimToken(new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException exception) {
			}

			@Override
			public void onResult(int code, ParamRequest p) {
				if (p == null) {
					return;
				}
				Log.e("NimLogin","nim:getNetSeaToken");
				AppPrefs.setNimAccid(p.getParam("accid"));
				AppPrefs.setNimToken(p.getParam("token"));
				LoginInfo info = new LoginInfo(p.getParam("accid"), p.getParam("token"));
				loginNimAccount(info);
			}

		});
	}

	/**
	 * Asks the server to reset the IM token and logs in with the new pair, which is also cached
	 * for the next loginNim.
	 */
	private void loginNimFallback() {
		if (loginInProgress) {
			return;
		}
		loginInProgress = true;
		BirthdayApi.resetNimToken(new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException exception) {
				loginInProgress = false;
			}

			@Override
			public void onResult(int code, ParamRequest p) {
				if (p == null) {
					loginInProgress = false;
					return;
				}
				AppPrefs.setNimAccid(p.getParam("accid"));
				AppPrefs.setNimToken(p.getParam("token"));
				LoginInfo info = new LoginInfo(p.getParam("accid"), p.getParam("token"));
				loginNimAccount(info);
			}

		});
	}

	/**
	 * Every login path ends here, whether credentials came from the cache, a token fetch or a
	 * token reset.
	 */
	public void loginNimAccount(final LoginInfo info) {
		// The handler uses the main looper, so the login starts on the main thread 3000 ms later,
		// whatever thread calls this method.
		Handler handler = new Handler(getMainLooper());
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallbackWrapper() {

					@Override
					public void onResult(int code, Object obj, Throwable throwable) {
						// On 200 the reset guard is cleared, the UI kit gets the account, a
						// per-user login flag is saved and the login broadcast is sent; any other
						// code clears the cached credentials and logs an analytics event carrying
						// the code.
						if (code == 200) {
							loginInProgress = false;
							NimUIKit.setAccount(info.getAccount());
							AppPrefs.setNimLogin(String.valueOf(getAccount().getUserId()), true);
							sendBroadcast(new Intent("com.octinn.nimlogin"));
						} else {
							AppPrefs.clearNimAccid("accid");
							AppPrefs.clearNimToken("token");
							MobclickAgent.onEvent(MyApplication.getInstance(), "wangyiLoginFailed", "errorCode:" + code);
						}
						// 302 token错误，重新获取token登录
						if (code == 302) {
							// A 302 also starts a token reset; because loginInProgress stays true
							// after a non-200 result, a second 302 from the reset credentials does
							// not start another reset.
							loginNimFallback();
						}
					}
				});
			}
		};
		handler.postDelayed(runnable, 3000);
	}

	/**
	 * Clears the cached credentials as well, so the next loginNim goes through loginNimWithToken.
	 */
	public void logoutNim() {
		NIMClient.getService(AuthService.class).logout();
		AppPrefs.clearNimAccid("accid");
		AppPrefs.clearNimToken("token");
	}

	public void setNotifySettingShown(boolean shown) {
		this.notifySettingShown = shown;
	}

	public boolean isBackground() {
		return background;
	}

	/**
	 * True on the first launch of a new day (set in onCreate), asking lists to reload on resume.
	 */
	public boolean isRefreshNeeded() {
		return newDay;
	}

	public void setEntryType(int entryType) {
		this.entryType = entryType;
	}

	/**
	 * True from the creation of a MainFrameActivity until its destruction.
	 */
	public boolean isMainFrameStarted() {
		return mainFrameStarted;
	}

	public void setBackground(boolean back) {
		background = back;
	}

	public boolean isNimLoggedIn() {
		return nimLoggedIn;
	}

	public void setNimLoggedIn(boolean nimLoggedIn) {
		this.nimLoggedIn = nimLoggedIn;
	}

	public Person getUserInfo() {
		return AppPrefs.getUserInfo(getApplicationContext());
	}

	/**
	 * Logged in means the stored account holds a non-empty auth token.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(getAccount().getAuthToken());
	}

	/**
	 * Registers with Umeng push; a non-empty device token is passed to StatSdk with the prefix
	 * "umeng:".
	 */
	private void initPush() {
		// 初始化友盟推送
		UMConfigure.init(this, 1, "YOUR_UMENG_MESSAGE_SECRET");

		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.register(
			new IUmengRegisterCallback() {
				@Override
				public void onSuccess(String deviceToken) {
					if (StringUtils.isNotEmpty(deviceToken)) {
						StatSdk.setChannel(getApplicationContext(), "umeng:" + deviceToken);
					}
				}

				@Override
				public void onFailure(String s, String s1) {
				}
			}
		);
		// A click is tracked and its custom payload is turned into a PushAction handed to
		// ActionService; a dismissal is only tracked, and any exception is swallowed.
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				if (msg == null) {
					return;
				}
				try {
					if (msg.clickOrDismiss == true) { // 用户点击后
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						String pc = msg.custom;
						Intent intent = new Intent();
						intent.setClass(context, ActionService.class);
						PushAction action = PushMessageParser.parse(pc);
						// Payloads that do not parse to an action are tracked as clicked but start
						// nothing.
						if (action != null) {
							intent.putExtra("action", action);
				            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startService(intent);
						}
					} else {
						UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
					}
				} catch (final Exception e) {
				}
			}
		});
	}

	/**
	 * Loaded from assets on the first call and cached for later calls.
	 */
	public Typeface getTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_neue_thin.ttf");
		}
		return typeface;
	}

	/**
	 * Returns 0 when no notice object is held; otherwise the lookup is delegated to it.
	 */
	public int getNoticeCount(int key) {
		if (notice == null) {
			return 0;
		}
		return notice.getNoticeCount(key);
	}


	public void clearNotice(int key) {
		if (notice != null) {
			notice.clearNotice(key);
		}
	}

	public void clearDot(int key) {
		if (notice != null) {
			notice.clearDot(key);
		}
	}

	/**
	 * Writes go to the current notice only, so values set before setNotice replaces it stay with
	 * the old object.
	 */
	public void setCount(int key, int value) {
		if (notice != null) {
			notice.setCount(key, value);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Exactly one push SDK is set up per process: MiPush when the manufacturer matches, Umeng
	 * otherwise.
	 */
	public void initPushService() {
		if (isManufacturer("xiaomi")) {
			initMiPush();
		} else {
			initPush();
		}
	}

	/**
	 * Only the manufacturer string is lowercased, so the brand argument must already be lowercase
	 * to match; an empty value on either side returns false.
	 */
	private boolean isManufacturer(String brand) {
		String manufacturer = Build.MANUFACTURER;
		if (StringUtils.isEmpty(manufacturer) || StringUtils.isEmpty(brand)) {
			return false;
		} else if (manufacturer.toLowerCase().equals(brand)) {
			return true;
		}
		return false;
	}

	/**
	 * Registration runs only in the main process, while the logger runs in every process and drops
	 * every log call.
	 */
	public void initMiPush() {
		if (isMainProcess()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}

		Logger.setLogger(this, new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				// ignore
			}

			@Override
			public void log(String content) {
				// ignore
			}
		});
	}

	/**
	 * Returns true only when a running process entry has both this pid and the package name; no
	 * matching entry returns false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds one fixed account and enables automatic sync for the provider, plus a periodic sync
	 * every 240 seconds with empty extras; addAccountExplicitly returns false and leaves the
	 * account unchanged when it already exists.
	 */
	public void initSyncAccount() {
		Account account = new Account("birthdayplus", "com.talnedor.tlpzbw.type");
		AccountManager accountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
		accountManager.addAccountExplicitly(account, null, null);
		ContentResolver.setIsSyncable(account, "com.talnedor.tlpzbw.provider", 1);
		ContentResolver.setSyncAutomatically(account, "com.talnedor.tlpzbw.provider", true);
		ContentResolver.addPeriodicSync(account, "com.talnedor.tlpzbw.provider", new Bundle(), 240L);
	}

	/**
	 * Counts started minus stopped activities; moving from 1 to 0 marks the app as in the
	 * background, and moving from 0 to 1 brings it back.
	 */
	private int startedActivityCount = 0;
	private boolean mainFrameStarted = false;

	private void registerLifecycle() {
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Both created and resumed activities are recorded, so observeMessages and
				// notifyMessage see the screen most recently shown.
				ActivityHolder.getInstance().setActivity(activity);
				if (activity instanceof MainFrameActivity) {
					mainFrameStarted = true;
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedActivityCount++;
				if (startedActivityCount > 0) {
					// While any activity is started, the chatting account is set to "all"; it is
					// reset to none only when the last activity stops.
					NIMClient.getService(MsgService.class).setChattingAccount(
							"all", SessionTypeEnum.None);
					// The background flag is read before it is cleared below, so the tarot event
					// fires only when the first visible activity after returning from the
					// background is a tarot screen.
					if (startedActivityCount == 1) {
						if (background && (activity instanceof TarotDetailActivity ||
								activity instanceof TarotSignActivity)) {
							LiveEventBus.get()
									.with("tarot_share_backgound", String.class)
									.post("tarot_share_backgound");
						}
					}
					background = false;
				}
				if (activity instanceof VoiceActivity) {
					voiceActive = true;
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				ActivityHolder.getInstance().setActivity(activity);
				if (activity instanceof MessageCenterActivity) {
					messageCenterVisible = true;
				}
				if (activity instanceof TarotDetailActivity || activity instanceof TarotSignActivity) {
					LiveEventBus.get()
							.with("complete_tarot_share", String.class)
							.post("complete_tarot_share");
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (activity instanceof MessageCenterActivity) {
					messageCenterVisible = false;
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// At zero the app counts as in the background and the time is saved as the last
				// splash time.
				startedActivityCount--;
				if (startedActivityCount == 0) {
					NIMClient.getService(MsgService.class).setChattingAccount(
							MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
					background = true;
					AppPrefs.setLastSplashTime(MyApplication.this.getApplicationContext(), System.currentTimeMillis());
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity instanceof VoiceActivity) {
					voiceActive = false;
				}
				if (activity instanceof MainFrameActivity) {
					mainFrameStarted = false;
				}
			}

		});
	}

	/**
	 * Passes the total reminder count to StatSdk as its cache limit, then reports the exit.
	 */
	public void refreshBadges() {
		int count = ReminderDao.getInstance().countByOper(ReminderDao.OperType.OPER_ALL);
		StatSdk.setCacheLimit(getApplicationContext(), count);
		StatSdk.onExited(getApplicationContext());
	}

	public ArrayList<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(ArrayList addresses) {
		this.addresses = addresses;
	}

	/**
	 * Reads festival.json from assets as text, builds a new BirthdayMatcher from it and starts
	 * matching with the given listener.
	 */
	public void loadFestival(BirthdayMatcher.MatchListener lisener) {
		String festivalData = LogStorage.readAssetText(getApplicationContext(), "festival.json");
		final BirthdayMatcher bt = new BirthdayMatcher(festivalData);
		bt.start(lisener);
	}
}
