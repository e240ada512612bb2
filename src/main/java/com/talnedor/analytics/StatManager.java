/*
 * Collects analytics events and session data and sends them to a report service. Each event goes
 * through addTask, which appends its JSON to StatCache's file. reportPersistedRecords later drains
 * that file, posts it gzipped, and puts the records back if the post fails. One SessionEvent is
 * held in memory and mirrored in StatStorage: onResume starts or continues it, onPause stamps its
 * end, and checkSessionExpired queues it once it has been idle past the timeout. Most methods
 * store the Context they are given in appContext, which StatCache needs, so one of them must run
 * before reportPersistedAsync.
 */
package com.talnedor.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnedor.analytics.device.DeviceUtils;
import com.talnedor.device.EnvChecker;
import com.talnedor.device.Md5Util;
import com.talnedor.device.StatHelper;
import com.talnedor.device.StatLogger;
import com.talnedor.device.StatStorage;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.analytics.event.BaseEvent;
import com.talnedor.analytics.event.ClickEvent;
import com.talnedor.analytics.event.DeviceInfo;
import com.talnedor.analytics.event.InitEvent;
import com.talnedor.analytics.event.SessionEvent;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.http.RequestManager;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class StatManager {
	/**
	 * volatile lets threads that skip the lock in getInstance see a fully built instance.
	 */
	private static volatile StatManager instance = null;

	private StatManager() {
	}

	private SessionEvent session = null;
 
	public static StatManager getInstance() {
		if (instance == null) {
			synchronized (StatManager.class) {
				// This second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (instance == null) {
					instance = new StatManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Guards session, which onResume, onPause and checkSessionExpired read and replace, possibly
	 * from different threads.
	 */
	private Object sessionLock = new Object();
	@SuppressWarnings("unused")
	private boolean initialized = false;
	private Context appContext; 
	private DeviceInfo commonInfo;

	private boolean foreground = false;

	/**
	 * Idle time after a pause before a session counts as ended: 30 * 1000 = 30,000 ms, that is 30
	 * seconds.
	 */
	private long sessionTimeoutMs = 30 * 1000;

	public void onLaunch(Context context) {
		StatLogger.logError("-------------------->onLaunch start.");
		this.appContext = context;
		InitEvent initEvent = new InitEvent();
		initEvent.clientTime = StatHelper.nowTimestamp();
		// The trim runs before the init event is queued, so a file over 262,144 bytes is deleted
		// without taking this new event with it.
		StatCache.trimCacheIfLarger(context, 256 * 1024);
		addTask(initEvent);
		// Any expired session is appended here, before the upload thread starts, so it goes out in
		// this same upload.
		checkSessionExpired();
		reportPersistedAsync();
		// getCommonInfo(null) falls back to the appContext set above. The first-boot flag is read
		// into the cached DeviceInfo before the stored flag is cleared, so the cached info keeps
		// true for this process until it is rebuilt.
		if (StatManager.getInstance().getCommonInfo(null).isFirstBoot()) {
			StatStorage.setFirstBoot(
					MyApplication.getInstance().getApplicationContext(), false);
		}
	}

	public void onExited(Context c) {
		this.appContext = c;
		StatLogger.logError("-------------------->onExited start.");
		checkSessionExpired();
		reportPersistedAsync();
	}
 

	public long getSessionTimeout() {
		return sessionTimeoutMs;
	}

	public void checkSessionExpired() {
		StatLogger.logDebug("----> checkSessionExpired");
		synchronized (sessionLock) {
			if (session == null) {
				session = StatStorage.loadSession(appContext);
			}

			if (session == null) {
				return;
			}

			session.logSession();

			// An endMillis of 0 means the session was never paused, so it never expires here.
			// Example: ended at 1,000,000 ms and checked at 1,031,000 ms gives 31,000 > 30,000, so
			// the session is queued and removed from storage and memory.
			if (session.endMillis != 0
					&& (System.currentTimeMillis() - session.endMillis) > getSessionTimeout()) {
				StatLogger.logDebug("session time out....");
				addTask(session);
				StatStorage.clearSession(appContext);
				session = null;
			}
		}
	}

	public void onResume(Context context) {
		this.appContext = context;
		synchronized (sessionLock) {

			if (session == null) {
				session = StatStorage.loadSession(appContext);
			}

			long currentTimeMillis = System.currentTimeMillis();
			String currentActivity = DeviceUtils.getCurrentActivity(context);
			String currentTime = StatHelper.nowTimestamp();

			StatLogger.logDebug("---> onResume" + currentActivity);

			// Only a session paused within the timeout continues. Example: paused at 100,000 ms
			// and resumed at 125,000 ms gives 25,000 ≤ 30,000. A session with endMillis 0 gives a
			// huge gap and takes the else branch.
			if (session != null
					&& (currentTimeMillis - session.endMillis) <= getSessionTimeout()) {
				if (isForeground()) {
					// update time only
					session.startTime = currentTime;
					session.startMillis = currentTimeMillis;
					session.activities = currentActivity;
					StatLogger.logDebug("refresh session info");
				}
			} else {
				// An old session with a recorded end is queued before its object is reused. One
				// never paused (endMillis 0) is restarted without being queued.
				if (session != null && session.endMillis != 0
						&& !isForeground()) {// 之前有session,需要提交
					session.logSession();
					StatLogger.logDebug("---> session timeout, add task");
					addTask(session);
				}

				if (session == null) {
					// 会话开始
					session = new SessionEvent();
					StatLogger.logDebug("create new session:");
				}

				// Any old object is reused: its id and times are overwritten, and endMillis is
				// reset to 0 so it reads as open. The id is the MD5 of the timestamp string, the
				// millisecond time and the udid joined as one string.
				session.sessionId = Md5Util.md5Hex(currentTime
						+ currentTimeMillis
						+ getCommonInfo(appContext).getUdid());
				session.startTime = currentTime;
				session.startMillis = currentTimeMillis;
				session.activities = currentActivity;
				session.endMillis = 0;
				session.endTime = "";
				session.logSession();

				// Persisting the session lets checkSessionExpired find it again after the process
				// restarts.
				if (!isForeground()) {
					StatStorage.saveSession(context, session);
					StatLogger.logDebug("save session info");
				}
			}
		}
	}

	public void onPause(Context context) {
		this.appContext = context;
		synchronized (sessionLock) {
			if (session == null) {
				StatLogger
						.logError(" where is my session ?????????????");
				// Returns when neither onResume nor StatStorage has supplied a session, so a pause
				// without a resume records nothing.
				return;
			}
			StatLogger.logDebug("---> onPause"
					+ DeviceUtils.getCurrentActivity(context));
			session.endMillis = System.currentTimeMillis();
			session.endTime = StatHelper.nowTimestamp();

			// When not in the foreground state, only the end fields are persisted, and the session
			// stays in memory so a resume within the timeout can continue it. Otherwise the
			// session is queued at once.
			if (!isForeground()) {
				StatLogger.logDebug("update_session info:");
				session.logSession();
				StatStorage.saveSessionEnd(context, session.endTime,
						session.endMillis);
			} else {
				addTask(session);
			}
		}
	}

	public void onEvent(Context context, String eventId) {
		this.appContext = context;
		recordEvent(context, eventId, null, null, 1);
	}

	public void onEventLabel(Context context, String eventId, String label) {
		this.appContext = context;
		recordEvent(context, eventId, label, null, 1);
	}

	public void onEventLabelDetail(Context context, String eventId,
			String label, String label2) {
		this.appContext = context;
		recordEvent(context, eventId, label, label2, 1);
	}

	/**
	 * Null labels become empty strings. acc is the count stored with the click; the three wrappers
	 * above pass 1.
	 */
	public void recordEvent(Context context, String eventId, String label,
			String label2, int acc) {
		this.appContext = context;
		if (TextUtils.isEmpty(eventId)) {
			StatLogger.logError("eventID is null");
			return;
		}
		StatLogger.logDebug("Event(" + eventId + "," + label + "," + acc + ")");
		ClickEvent event = new ClickEvent();
		event.activity = DeviceUtils.getCurrentActivity(context);
		event.identifier = eventId;
		event.acc = acc;
		event.label = (label == null) ? "" : label;
		event.label2 = (label2 == null) ? "" : label2;
		event.time = StatHelper.nowTimestamp();
		addTask(event);
	}

	/**
	 * Builds the DeviceInfo lazily and rebuilds it on every call while the product key or udid is
	 * empty. The context comes from the argument, else from the stored appContext, else from the
	 * application context.
	 */
	public DeviceInfo getCommonInfo(Context context) {
		if (commonInfo != null) {
			TextUtils.isEmpty(commonInfo.getProductKey());
		}
		if (commonInfo == null || TextUtils.isEmpty(commonInfo.getProductKey())
				|| TextUtils.isEmpty(commonInfo.getUdid())) {

			if (context != null) {
				appContext = context;
			}

			if (appContext == null) {
				appContext = MyApplication.getInstance().getApplicationContext();
			}

			// A new object replaces the old one, so values from the setters below survive only
			// because each setter also wrote them to StatStorage, which is read again here.
			commonInfo = new DeviceInfo();
			commonInfo.setChannelId(DeviceUtils.getChannelId(appContext));
			// 设备名称
			commonInfo.setDeviceName(DeviceUtils.getDeviceName());
			// token
			commonInfo.setDeviceToken(StatStorage.getDeviceToken(appContext));
			// 是否有wifi
			commonInfo.setHaveWifi(DeviceUtils.isWifiConnected(appContext) ? 1
					: 0);
			// IMei号码
			commonInfo.setImei(DeviceUtils.getImei(appContext));
			commonInfo.setMaterial(DeviceUtils.getMaterial(appContext));
			// 自定义字段
			commonInfo.setExtra(DeviceUtils.getExtra(appContext));
			// imsi
			commonInfo.setImsi(DeviceUtils.getImsi(appContext));
			// 是否root
			commonInfo.setRoot(EnvChecker.isRooted() ? 1 : 0);
			// 当前语言
			commonInfo.setLanguage(DeviceUtils.getLanguage());
			// latitude
			commonInfo.setLatitude(StatStorage.getLatitude(appContext));
			// longitude
			commonInfo.setLongitude(StatStorage.getLongitude(appContext));
			// mccmnc
			commonInfo.setMccmnc(DeviceUtils.getMccmnc(appContext));
			// modelName
			commonInfo.setModelName(DeviceUtils.getModelName());
			// network
			commonInfo.setNetwork(DeviceUtils.getNetwork(appContext));
			// OsVersion
			commonInfo.setOsVersion(DeviceUtils.getOsVersion(appContext));
			// ProductKey
			commonInfo.setProductKey(DeviceUtils.getProductKey(appContext));
			// flags
			commonInfo.setFlags(DeviceUtils.getFlags(appContext));
			// 分辨率
			commonInfo.setResolution(DeviceUtils.getResolution(appContext));
			commonInfo.setUdid(DeviceUtils.getUdid(appContext));
			// versionCode
			commonInfo.setVersionCode(DeviceUtils.getVersionCode(appContext));
			// versionName
			commonInfo.setVersionName(DeviceUtils.getVersionName(appContext));
			commonInfo.setWifiMac(DeviceUtils.getWifiMac(appContext));

			commonInfo.setBirthYear(StatStorage.getBirthYear(appContext));
			commonInfo.setBirthMonth(StatStorage.getBirthMonth(appContext));
			commonInfo.setBirthDay(StatStorage.getBirthDay(appContext));
			commonInfo.setBirthIsLunar(StatStorage.getBirthIsLunar(appContext));
			commonInfo.setGender(StatStorage.getGender(appContext));
			commonInfo.setUserId(StatStorage.getUserId(appContext));
			commonInfo.setBirthCount(StatStorage.getBirthCount(appContext));
			commonInfo.setFirstBoot(StatStorage.isFirstBoot(appContext));
			Log.e("firstBoot", "StatManager" + StatStorage.isFirstBoot(appContext));
			commonInfo.setCityId(StatStorage.getCityCode(appContext));
		}
		return commonInfo;
	}

	public boolean isForeground() {
		return foreground;
	}

	/**
	 * Stores the value as the user id, in the cached info if it is built and always in
	 * StatStorage, so a rebuild of the info keeps it.
	 */
	public void setReportLevel(Context context, int reportLevel) {
		this.appContext = context;
		if (commonInfo != null) {
			commonInfo.setUserId(reportLevel);
		}
		StatStorage.setUserId(context, reportLevel);
	}

	/**
	 * Works like setReportLevel, but the value is stored as the birth year.
	 */
	public void setCacheLimit(Context context, int maxEvents) {
		this.appContext = context;
		if (commonInfo != null) {
			commonInfo.setBirthYear(maxEvents);
		}
		StatStorage.setBirthYear(context, maxEvents);
	}

	/**
	 * Works like setReportLevel, but the value is stored as the birth month.
	 */
	public void setSampleRate(Context context, int maxCacheSize) {
		this.appContext = context;
		if (commonInfo != null) {
			commonInfo.setBirthMonth(maxCacheSize);
		}
		StatStorage.setBirthMonth(context, maxCacheSize);
	}

	/**
	 * Works like setReportLevel, but the value is stored as the birth day.
	 */
	public void setRetryCount(Context context, int maxRetryCount) {
		this.appContext = context;
		if (commonInfo != null) {
			commonInfo.setBirthDay(maxRetryCount);
		}
		StatStorage.setBirthDay(context, maxRetryCount);
	}

	/**
	 * Works like setReportLevel, but the value is stored as birthIsLunar.
	 */
	public void setBatchSize(Context context, int expire) {
		this.appContext = context;
		if (commonInfo != null) {
			commonInfo.setBirthIsLunar(expire);
		}
		StatStorage.setBirthIsLunar(context, expire);
	}

	/**
	 * Works like setReportLevel, but the value is stored as gender.
	 */
	public void setUploadDelay(Context context, int resultSize) {
		this.appContext = context;
		if (commonInfo != null) {
			commonInfo.setGender(resultSize);
		}
		StatStorage.setGender(context, resultSize);
	}

	/**
	 * Works like setReportLevel, but the value is stored as the birth count.
	 */
	public void setMaxEvents(Context context, int maxEvents) {
		this.appContext = context;
		if (commonInfo != null) {
			commonInfo.setBirthCount(maxEvents);
		}
		StatStorage.setBirthCount(context, maxEvents);
	}

	/**
	 * An empty channel is ignored; otherwise the channel is stored as the device token.
	 */
	public void setChannel(Context context, String channel) {
		this.appContext = context;
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		if (commonInfo != null) {
			commonInfo.setDeviceToken(channel);
		}
		StatStorage.setDeviceToken(context, channel);
	}

	/**
	 * The existence check avoids starting a thread when nothing is queued. reportPersistedRecords
	 * checks again under the lock, because another thread may have drained the file in the
	 * meantime.
	 */
	public void reportPersistedAsync() {
		if (!StatCache.cacheExists(appContext)) {
			return;
		}

		new Thread() {
			public void run() {
				reportPersistedRecords();
			};
		}.start();
	}

	public void reportPersistedRecords() {
		JSONArray recordArray;
		// The records leave the file under the lock, so events that addTask appends during the
		// post stay cached, and a second upload thread finds nothing to send twice.
		synchronized (this) {
			if (!StatCache.cacheExists(appContext)) {
				return;
			}
			recordArray = StatCache.readRecords(appContext);
			StatCache.deleteCache(appContext);
		}
		StatLogger.logError("read " + recordArray.length() + " from persist");
		String str = recordArray.toString();

		StatLogger.logError("---->post:" + str);

		HttpPost httpPost = new HttpPost(
				"https://stat.example/service/report");
		boolean postSucc = false;
		try {
			// The JSON array text is gzipped and sent as raw bytes with an explicit length.
			byte[] data = StatHelper.gzipString(str);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			InputStreamEntity reqEntity = new InputStreamEntity(bais, data.length);
			reqEntity.setContentType("application/octet-stream");
			httpPost.setEntity(reqEntity);

			HttpResponse resp = RequestManager.getInstance().getHttpStack().execute(httpPost);
			int statusCode = resp.getStatusLine().getStatusCode();
			String responseStr = EntityUtils
					.toString(resp.getEntity(), "UTF-8");
			// Only status 200 counts as delivered. Any other status or an exception puts the records
			// back for the next launch or exit.
			if (statusCode == 200) {
				StatLogger.logError("----post to server returns status:"
						+ statusCode + " str:" + responseStr);
				postSucc = true;
			}
			StatLogger.logError("----post to server returns status:"
					+ statusCode + " str:" + responseStr);

		} catch (Exception e) {
			StatLogger.logError("---->post error:" + e.getMessage());
			e.printStackTrace();
		}
		StatLogger.logDebug("---->post finish");
		// Failed records are appended one by one after any events queued during the post, so the
		// file order no longer follows event time.
		if (!postSucc) {
			synchronized (this) {
				for (int i = 0; i < recordArray.length(); i++) {
					StatCache.appendRecord(appContext, recordArray.optJSONObject(i));
				}
			}
		}
	}

	/**
	 * Synchronized on this, the same lock reportPersistedRecords takes, so an append never lands
	 * between its read and its delete of the file.
	 */
	public synchronized void addTask(BaseEvent event) {
		StatLogger.logError("-=-------------------> add Task" + event.getType());
		StatCache.appendRecord(appContext, event.toJson());
	}

	public void onEventWithMap(Context context, String eventId, String label,
			HashMap<String, String> map) {
		this.appContext = context;
		if (TextUtils.isEmpty(eventId)) {
			StatLogger.logError("eventID is null");
			return;
		}
		ActionEvent action = new ActionEvent();
		action.name = eventId;
		// The label is stored as the action's category, and the map is attached as its params.
		action.category = label;
		action.params = map;
		action.time = StatHelper.nowTimestamp();
		addTask(action);
	}

	/**
	 * Queues a caller-built ActionEvent as it is. A null context falls back to the application
	 * context, so StatCache has one to write with.
	 */
	public void onEventRecord(Context context, ActionEvent event) {
		this.appContext = context;
		if (appContext == null) {
			appContext = MyApplication.getInstance().getApplicationContext();
		}
		addTask(event);
	}

	public boolean isDebugMode() {
		return false;
	}
}
