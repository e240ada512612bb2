/*
 * Stores and reads the app's settings, account and profile data, caches and small flags in Android
 * SharedPreferences, mostly through small static getter and setter pairs spread over named files
 * such as "mySetting", "data", "UserMsg", "UserInfo", "fileupload" and "webAlarm". Each method
 * resolves a Context, where null falls back to the application context through getContext and the
 * argument-free methods use getAppContext, then opens its file with the mode from prefsMode and
 * either reads with a default or writes with commit or apply. A getter and a setter agree only
 * while they use the same file name and key string, so those strings are the contract between
 * them. Lists and maps are kept as JSON text in one string value and rebuilt on read, and a parse
 * failure usually becomes an empty list or null. A few methods that change account or profile data
 * in "UserMsg" notify the registered PrefsChangeListeners, and the notice time feeds the
 * sign-reminder time kept in the "time" file.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talnedor.analytics.StatSdk;
import com.talnedor.device.DeviceInfo;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.api.parser.LoginResultParser;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.City;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.LiveChannel;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.WebAlarm;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.UserAccount;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs {
	/**
	 * Callback run after saveUserMsg, clearUserMsg, savePhone or clearAccount commit to "UserMsg".
	 * It carries no detail of what changed, so a listener has to read back whatever values it
	 * needs.
	 */
	public static interface PrefsChangeListener {
		public void onPrefsChanged();
	}

	/**
	 * Listeners called by the notifying methods, in list order and on the calling thread; each of
	 * those methods checks for null before looping, so a null list simply means nobody is told.
	 */
	private static ArrayList<PrefsChangeListener> listeners;

	/**
	 * On API 11 and later, MODE_MULTI_PROCESS makes getSharedPreferences reload a file that
	 * another process has changed. Every file in this class goes through this mode, except the two
	 * that pass MODE_PRIVATE directly.
	 */
	private static int prefsMode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return Context.MODE_PRIVATE;
		}
		return Context.MODE_MULTI_PROCESS;
	}

	/**
	 * Stores the notice time as minutes after midnight. When the sign reminder is on, the stored
	 * reminder time is recomputed straight away; scheduleSignRemind reads the value back through
	 * getNoticeTime, which is why the commit comes before that call.
	 */
	public static void setNoticeTime(Context context, int time) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("alarm", prefsMode());
		info.edit().putInt("NoticeTime", time).commit();
		if (isLkcSignRemind()) {
			scheduleSignRemind();
		}
	}

	public static int getNoticeTime(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("alarm", prefsMode());
		int time = info.getInt("NoticeTime", -1);
		// With no stored time a value is made up once: 9 * 60 = 540 plus nextInt() % 30. The
		// remainder keeps the sign of nextInt, so it lies in -29..29 and the result in 511..569
		// minutes, roughly 8:31 to 9:29.
		if (time == -1) {
			time = 9 * 60 + new Random().nextInt() % 30;
			// Saving goes through setNoticeTime, which may call scheduleSignRemind, which calls
			// back into this method; by then the value is committed, so the inner call returns it
			// without generating another one.
			setNoticeTime(context, time);
		}
		return time;
	}

	/**
	 * Reads "todayDate" from the "alarm" file; setTodayDate and getTodayDateFor work on
	 * "todaydate-" keys in the "data" file and do not touch this value.
	 */
	public static String getTodayDate(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("alarm", prefsMode());
		return info.getString("todayDate", "");
	}

	public static void setLastSplashTime(Context context, long time) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("splashTime", prefsMode());
		info.edit().putLong("lastShowSplash", time).commit();
	}

	public static boolean isInquery(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("inquery", false);
	}

	public static void setInquery(Context context, boolean inquery) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("inquery", inquery).commit();
	}

	/**
	 * Kept as plain text in "mySetting"; getCheckUpdateDate returns an empty string until
	 * something has been written.
	 */
	public static void setCheckUpdateDate(Context context, String checkUpdateDate) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putString("checkUpdateDate", checkUpdateDate).commit();
	}

	public static String getCheckUpdateDate(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getString("checkUpdateDate", "");
	}

	public static void setNoticationCurrentAlways(Context context, boolean always) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("noticationcurrentalways", always).commit();
	}

	/**
	 * Defaults to true when never set, as do isSpecialDay and isSpecialBirthday below, so a fresh
	 * install has these notices switched on.
	 */
	public static boolean isNoticationCurrentAlways(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("noticationcurrentalways", true);
	}

	public static boolean isSpecialDay(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		// The key strings "speicalDay" and "sepicalBirthday" are what is stored on devices, so
		// they must keep this exact spelling in both getter and setter or saved choices read back
		// as the default.
		return info.getBoolean("speicalDay", true);
	}

	public static void setSpecialDay(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("speicalDay", is).commit();
	}

	public static boolean isSpecialBirthday(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("sepicalBirthday", true);
	}

	public static void setSpecialBirthday(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("sepicalBirthday", is).commit();
	}

	public static boolean isNominalAge(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("NominalAge", false);
	}

	public static void setNominalAge(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("NominalAge", is).commit();
	}

	public static void setSobotMessage(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("SobotMessage", is).commit();
	}

	public static boolean isSobotMessage(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("SobotMessage", false);
	}

	/**
	 * Reads from the "data" file, not from "mySetting" where the SobotMessage flag itself is kept.
	 */
	public static String getSobotMessageTime(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getString("SobotMessageTime", "");
	}

	public static void setMasterConsultGuide(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("master_consult_guide", is).commit();
	}

	public static boolean isMasterConsultGuide(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("master_consult_guide", false);
	}

	/**
	 * One flag per master id under "start_master_" plus the id as given, e.g. "17" gives
	 * "start_master_17". This method only ever writes true, so isStartMaster turns true once and
	 * stays so.
	 */
	public static void setStartMaster(Context context, String mastetId) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("start_master_" + mastetId, true).commit();
	}

	public static boolean isStartMaster(Context context, String mastetId) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("start_master_" + mastetId, false);
	}
	/**
	 * Badge counts in "data"; both default to 0 when never set.
	 */
	public static void setForumDotCount(Context context, int count) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putInt("forum_dot_count", count).commit();
	}

	public static int getForumDotCount(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getInt("forum_dot_count", 0);
	}
	public static void setAskDotCount(Context context, int count) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putInt("ask_dot_count", count).commit();
	}

	public static int getAskDotCount(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getInt("ask_dot_count", 0);
	}

	public static void setShowShop(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("show_shop", is).commit();
	}

	public static void setShowChatWelfare(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("show_chat_welfare", is).commit();
	}

	public static boolean isShowChatWelfare(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("show_chat_welfare", false);
	}
	public static void setShowLiveWelfare(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("show_live_welfare", is).commit();
	}
	public static boolean isShowLiveWelfare(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("show_live_welfare", false);
	}

	public static void setChatWelfareTime(Context context, int time) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putInt("chat_welfare_time", time).commit();
	}

	public static int getChatWelfareTime(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getInt("chat_welfare_time", 0);
	}

	public static void setShowWonderDialog(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("show_wonder_dialog", is).commit();
	}

	public static boolean isShowWonderDialog(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("show_wonder_dialog", false);
	}

	/**
	 * The key is the decimal form of style alone, e.g. 12 becomes "12", inside the shared "data"
	 * file, so any other numeric key there would share the same entry.
	 */
	public static void setFlagById(Context context, int style, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean(String.valueOf(style), is).commit();
	}

	/**
	 * Reads the same decimal key setFlagById wrote, false when unset.
	 */
	public static boolean getFlagById(Context context, int style) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean(String.valueOf(style), false);
	}

	public static void setMemoryContacted(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("memoryContacted", is).commit();
	}

	public static boolean isMemoryContacted(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("memoryContacted", false);
	}

	public static void setShowCardHot(Context context, boolean is) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("showCardHot", is).commit();
	}

	public static void setRememberBirthCount(Context context, int count) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putInt("rememberBirthCount", count).commit();
	}

	public static void setRememberOvertCount(Context context, int count) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putInt("rememberOvertCount", count).commit();
	}

	public static boolean isLichun(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("lichun", false);
	}

	public static void setLichun(Context context, boolean licunr) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("lichun", licunr).commit();
	}

	/**
	 * Builds a RingtoneInfo from the "name" and "uri" keys of "mySetting", with an empty middle
	 * argument; without a saved choice it falls back to the name "default" and a raw resource URI
	 * inside the app package.
	 */
	public static RingtoneUtils.RingtoneInfo getRingtoneInfo(Context context) {
		context = getContext(context);
		SharedPreferences sp = context.getSharedPreferences("mySetting", prefsMode());

		RingtoneUtils.RingtoneInfo ringtoneInfo = new RingtoneUtils.RingtoneInfo(sp.getString("name", "default"), "",
				sp.getString("uri", "android.resource://com.talnedor.tlpzbw/raw/celesta2"));
		return ringtoneInfo;
	}

	/**
	 * True when the saved version code is below the installed one, e.g. saved 120 and installed
	 * 125. An absent key reads as 10000000, so with no saved version the answer is false unless
	 * the installed code exceeds that.
	 */
	public static boolean isVersionOutdated(Context context) {
		context = getContext(context);
		return context.getSharedPreferences("mySetting", prefsMode())
				.getInt("version", 10000000) < DeviceInfo.getVersionCode(context);
	}

	/**
	 * After this the version key is absent, which isVersionOutdated treats as the large default
	 * described there.
	 */
	public static void removeVersion(Context context) {
		context = getContext(context);
		context.getSharedPreferences("mySetting", prefsMode()).edit().remove("version").commit();
	}

	public static void saveVersion(Context context) {
		context = getContext(context);
		SharedPreferences sp = context.getSharedPreferences("mySetting", prefsMode());
		int version = DeviceInfo.getVersionCode(context);

		// A version code of 0 is not saved, leaving any earlier stored value in place.
		if (version != 0) {
			sp.edit().putInt("version", version).commit();
		}
	}

	public static boolean isVibrator(Context context) {
		context = getContext(context);
		SharedPreferences s = context.getSharedPreferences("mySetting", prefsMode());
		return s.getBoolean("vibrator", true);
	}

	public static void setVibrator(Context context, boolean vibrator) {
		context = getContext(context);
		SharedPreferences s = context.getSharedPreferences("mySetting", prefsMode());
		s.edit().putBoolean("vibrator", vibrator).commit();
	}

	/**
	 * Only an empty string counts as no token; the clear methods write "" rather than removing the
	 * key, so this check sees them as logged out.
	 */
	public static boolean hasToken(Context context) {
		context = getContext(context);
		SharedPreferences s = context.getSharedPreferences("UserMsg", prefsMode());
		return !s.getString("token", "").equals("");
	}

	/**
	 * Reads "UserInfo" through getPreferences, that is through the application context, so the
	 * context argument plays no part. Unset fields come back as empty name, gender -1, year 3333,
	 * and month, day and lunar 0.
	 */
	public static Person getUserInfo(Context context) {
		SharedPreferences sharedPreferences = AppPrefs.getPreferences("UserInfo");
		Person userInfo = new Person();
		userInfo.setTitle(sharedPreferences.getString("name", ""));
		userInfo.setState(sharedPreferences.getInt("gender", -1));
		userInfo.setYear(sharedPreferences.getInt("year", 3333));
		userInfo.setMonth(sharedPreferences.getInt("month", 0));
		userInfo.setDay(sharedPreferences.getInt("day", 0));
		userInfo.setLunar(sharedPreferences.getInt("lunar", 0));
		userInfo.setLinkUrl(sharedPreferences.getString("picp", ""));
		return userInfo;
	}

	/**
	 * Writes picp into "UserMsg", the key saveUserMsg uses; the avatar that getUserInfo returns
	 * comes from the "UserInfo" file instead.
	 */
	public static void setPicp(Context context, String picp) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putString("picp", picp);
		editor.commit();
	}

	/**
	 * This is the "modify" flag that getUserAccount turns into the logged-in state.
	 */
	public static void setModifyFlag(Context context, boolean modifyBoolean) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putBoolean("modify", modifyBoolean);
		editor.commit();
	}

	/**
	 * First writes blank values into "UserInfo", then clears that same named file through the
	 * application context, so once both commits finish the file holds no keys and getUserInfo
	 * returns its defaults.
	 */
	public static void clearUserInfo(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserInfo", prefsMode());
		Editor editor = info.edit();
		editor.putString("name", "");
		editor.putString("picp", "");
		editor.putInt("year", 0);
		editor.putInt("month", 0);
		editor.putInt("day", 0);
		editor.putInt("islunar", 0);
		editor.putInt("gender", 0);
		editor.putString("note", "");
		editor.putInt("time", 0);
		editor.putBoolean("modify", false);
		editor.putString("address", "");
		editor.commit();
		SharedPreferences info1 = MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserInfo", prefsMode());
		Editor editor1 = info1.edit();
		editor1.clear();
		editor1.commit();
	}

	/**
	 * Maps a Person onto the profile keys of "UserMsg": title to name, linkUrl to picp, state to
	 * gender, lunar to islunar, description to note and brief to address. A null Person writes
	 * nothing and notifies nobody.
	 */
	public static void saveUserMsg(Context context, Person userInfo, boolean modify) {
		if (userInfo == null)
			return;
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putString("name", userInfo.getTitle());

		editor.putString("picp", userInfo.getLinkUrl());

		editor.putInt("year", userInfo.getYear());
		editor.putInt("month", userInfo.getMonth());
		editor.putInt("day", userInfo.getDay());
		editor.putInt("islunar", userInfo.getLunar());
		editor.putInt("gender", userInfo.getState());
		editor.putString("note", userInfo.getDescription());

		// Values above 1440 are divided by 60, smaller ones kept: 3600 is stored as 60, 1440 and
		// 90 unchanged. Integer division drops the remainder, so 3650 is stored as 60 too.
		if (userInfo.getTime() > 1440)
			editor.putInt("time", userInfo.getTime() / 60);
		else
			editor.putInt("time", userInfo.getTime());
		editor.putBoolean("modify", modify);
		editor.putString("address", userInfo.getBrief());
		editor.commit();
		// Listeners run only after the commit, so anything they read already holds the new values.
		if (listeners != null) {
			for (PrefsChangeListener listener : listeners) {
				listener.onPrefsChanged();
			}
		}
	}

	/**
	 * Writes the "UserInfo" file that getUserInfo reads, via the application context. The picp key
	 * is only overwritten when the Person has a non-empty local path, so a save without one keeps
	 * the previous avatar.
	 */
	public static void saveUserInfo(Person userInfo) {
		if (userInfo == null)
			return;
		SharedPreferences singleton = getPreferences("UserInfo");
		Editor sharedPreferencesEditor = singleton.edit();
		sharedPreferencesEditor.putString("name", userInfo.getTitle());

		sharedPreferencesEditor.putInt("gender", userInfo.getState());

		sharedPreferencesEditor.putInt("year", userInfo.getYear());
		sharedPreferencesEditor.putInt("month", userInfo.getMonth());
		sharedPreferencesEditor.putInt("day", userInfo.getDay());
		sharedPreferencesEditor.putInt("lunar", userInfo.getLunar());
		if (StringUtils.isNotEmpty(userInfo.getLocalPath())) {
			sharedPreferencesEditor.putString("picp", userInfo.getLocalPath());
		}
		sharedPreferencesEditor.commit();
	}

	/**
	 * Opens any named file through the application context, so it works without an Activity; the
	 * parameter is used as a file name.
	 */
	public static SharedPreferences getPreferences(String userName) {
		return MyApplication.getInstance().getApplicationContext().getSharedPreferences(userName, prefsMode());
	}

	/**
	 * Builds a Birthday from the profile fields saveUserMsg wrote; with nothing saved it gives
	 * year 0, month 3, day 3 and islunar 0.
	 */
	public static Birthday getUserBirthday(Context context) {
		context = getContext(context);
		Birthday birthday = new Birthday();
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());

		birthday.setYear(info.getInt("year", 0));
		birthday.setMonth(info.getInt("month", 3));
		birthday.setDay(info.getInt("day", 3));
		birthday.setLunar(info.getInt("islunar", 0));
		return birthday;
	}

	/**
	 * Blanks every account and profile key in "UserMsg", with gender set to 1, then notifies
	 * listeners. City, wheel, consignee city, alarm-time, realName and third-party nickname keys
	 * in the same file are left as they are.
	 */
	public static void clearUserMsg(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putString("token", "");
		editor.putString("email", "");
		editor.putInt("emailVerified", 0);
		editor.putString("uid", "");
		editor.putString("phone", "");
		editor.putString("centerbg", "");
		editor.putInt("phoneVerified", 0);
		editor.putInt("hasSquareInfo", 0);
		editor.putString("pwd", "");
		editor.putString("snsJson", "");
		editor.putString("name", "");
		editor.putString("picp", "");

		editor.putInt("year", 0);
		editor.putInt("month", 0);
		editor.putInt("day", 0);
		editor.putInt("islunar", 0);
		editor.putInt("gender", 1);
		editor.putString("note", "");
		editor.putInt("time", 0);
		editor.putBoolean("modify", false);
		editor.putString("address", "");
		editor.commit();
		if (listeners != null) {
			for (PrefsChangeListener listener : listeners) {
				listener.onPrefsChanged();
			}
		}
	}

	/**
	 * Writes a UserAccount into "UserMsg". The key-to-field pairing (token→"token",
	 * phone→"phone", password→"pwd", emailVerified→"emailVerified", phoneVerified→"phoneVerified",
	 * hasSquareInfo→"hasSquareInfo", centerBg→"centerbg") must match getUserAccount exactly, or
	 * values come back in the wrong fields.
	 */
	public static void saveAccount(Context context, UserAccount account) {
		context = getContext(context);
		if (account == null) {
			return;
		} else {
			SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
			Editor editor = info.edit();
			// Token, email, phone and password are written only when non-empty, so a partial
			// account keeps the stored values for those four; the two verified flags, centerbg,
			// hasSquareInfo and snsJson are overwritten on every call.
			if (!TextUtils.isEmpty(account.getAuthToken()))
				editor.putString("token", account.getAuthToken());
			if (!TextUtils.isEmpty(account.getEmail()))
				editor.putString("email", account.getEmail());
			editor.putInt("emailVerified", account.getEmailVerified());
			// The test is on "" + userId, a string that is never empty, so uid is written and the
			// sign-in reported to the analytics agent on every save.
			if (!TextUtils.isEmpty("" + account.getUserId())) {
				editor.putString("uid", String.valueOf(account.getUserId()));
				MobclickAgent.onProfileSignIn("" + account.getUserId());
			}
			if (!TextUtils.isEmpty(account.getPhone()))
				editor.putString("phone", account.getPhone());
			editor.putString("centerbg", account.getCenterBg());
			editor.putInt("phoneVerified", account.getPhoneVerified());
			editor.putInt("hasSquareInfo", account.getHasSquareInfo());

			if (!TextUtils.isEmpty(account.getPassword()))
				editor.putString("pwd", account.getPassword());

			// Social accounts are kept as JSON text; getUserAccount parses it back with
			// LoginResultParser, so the format written here must stay readable there.
			editor.putString("snsJson", account.toSocialJson());

			editor.commit();
		}
	}

	public static void saveToken(Context context, String token, String uid) {
		context = getContext(context);
		// Token and uid are stored together or not at all: if StringUtils.isEmpty holds for either
		// one, nothing is written.
		if (StringUtils.isEmpty(token) || StringUtils.isEmpty(uid)) {
			return;
		} else {
			SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
			Editor editor = info.edit();
			editor.putString("token", token);
			editor.putString("uid", uid);
			editor.commit();
		}
	}

	/**
	 * Stores the phone and its verified flag together and then notifies listeners, unlike
	 * saveAccount which notifies nobody.
	 */
	public static void savePhone(Context context, String phone, int phoneVerified) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putString("phone", phone);
		editor.putInt("phoneVerified", phoneVerified);
		editor.commit();
		if (listeners != null) {
			for (PrefsChangeListener listener : listeners) {
				listener.onPrefsChanged();
			}
		}
	}

	public static String getPassword(Context context) {
		context = getContext(context);
		SharedPreferences s = context.getSharedPreferences("UserMsg", prefsMode());
		return s.getString("pwd", "");
	}

	/**
	 * Rebuilds a UserAccount from keys written by saveAccount, saveToken, savePhone and
	 * saveUserMsg; missing strings come back empty and missing ints as 0.
	 */
	public static UserAccount getUserAccount(Context context) {
		context = getContext(context);
		UserAccount userAccount = new UserAccount();
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		userAccount.setToken(info.getString("token", ""));
		userAccount.setEmail(info.getString("email", ""));
		userAccount.setCenterBg(info.getString("centerbg", ""));
		userAccount.setEmailVerified(info.getInt("emailVerified", 0));
		userAccount.setPhone(info.getString("phone", ""));
		userAccount.setPassword(info.getString("pwd", ""));
		// The logged-in state is taken from the profile "modify" flag, written by saveUserMsg and
		// setModifyFlag, not from whether a token exists.
		userAccount.setLoggedIn(info.getBoolean("modify", false));
		userAccount.setHasSquareInfo(info.getInt("hasSquareInfo", 0));
		String snsJson = info.getString("snsJson", "");
		// Bad JSON only skips the social accounts, and an empty parsed list leaves the account's
		// social list as the new UserAccount had it.
		if (StringUtils.isNotEmpty(snsJson)) {
			try {
				JSONArray jAry = new JSONArray(snsJson);
				ArrayList<SnsAccount> snsAccounts = new LoginResultParser().parseSnsAccounts(jAry);
				if (snsAccounts != null && snsAccounts.size() != 0) {
					userAccount.setSocialAccounts(snsAccounts);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String uid = info.getString("uid", "");
		// uid is kept as text; Integer.valueOf needs a decimal int, as saveAccount and saveToken
		// write it, otherwise NumberFormatException leaves this method. An empty value means no
		// uid is set.
		if (!TextUtils.isEmpty(uid))
			userAccount.setUid(Integer.valueOf(uid));
		userAccount.setPhoneVerified(info.getInt("phoneVerified", 0));
		return userAccount;
	}

	/**
	 * Blanks token, uid, email, phone and password and zeroes the verified flags and
	 * hasSquareInfo, then notifies listeners. Unlike clearUserMsg it keeps the profile fields,
	 * centerbg and snsJson.
	 */
	public static void clearAccount(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putString("token", "");
		editor.putString("uid", "");

		editor.putInt("phoneVerified", 0);
		editor.putString("email", "");
		editor.putInt("hasSquareInfo", 0);

		editor.putInt("emailVerified", 0);
		editor.putString("phone", "");

		editor.putString("pwd", "");
		editor.commit();
		if (listeners != null) {
			for (PrefsChangeListener listener : listeners) {
				listener.onPrefsChanged();
			}
		}
	}

	/**
	 * Returns -1 when no gender was ever stored; clearUserMsg writes 1 and clearUserInfo writes 0,
	 * in different files.
	 */
	public static int getGender(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		return info.getInt("gender", -1);
	}

	/**
	 * Empty string when no uid is stored, e.g. after clearAccount.
	 */
	public static String getUid(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		return info.getString("uid", "");
	}

	public static long getLastMd5Phone(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getLong("lastmd5phone", 0l);
	}

	public static void setLastMd5Phone(Context context, long md5phone) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putLong("lastmd5phone", md5phone).commit();
	}

	public static void setLastHintBackup(Context context, long day) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putLong("lastHintBackup", day).commit();
	}

	/**
	 * Stored as year-month-day joined by "-" without zero padding, so month 3 and day 7 end in
	 * "-3-7".
	 */
	public static void setMarketComment(Context context, SolarDate day) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putString("marketComment", day.getYear() + "-" + day.getMonth() + "-" + day.getDay()).commit();
	}

	public static void setMarketClose(Context context, SolarDate day) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putString("marketClose", day.getYear() + "-" + day.getMonth() + "-" + day.getDay()).commit();
	}

	/**
	 * Splits the text setMarketClose wrote on "-" into year, month and day and returns null when
	 * nothing is stored. The value must have three numeric parts, or parseInt or the array index
	 * throws.
	 */
	public static SolarDate getMarketClose(Context context) {
		context = getContext(context);
		SolarDate day = null;
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		String date = info.getString("marketClose", "");
		if (!TextUtils.isEmpty(date)) {
			String[] dateInfo = date.split("-");
			day = new SolarDate(Integer.parseInt(dateInfo[0]), Integer.parseInt(dateInfo[1]),
					Integer.parseInt(dateInfo[2]));
		}

		return day;
	}

	public static City getCityInfo(Context context) {
		context = getContext(context);
		City cityInfo = new City();
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		cityInfo.setCode(info.getInt("cityCode", 0));
		cityInfo.setName(info.getString("cityName", ""));
		cityInfo.setPinyin(info.getString("cityIndex", ""));
		cityInfo.setProvince(info.getString("cityTag", ""));
		return cityInfo;
	}

	/**
	 * The code is narrowed to int before storing and read back by getCityInfo with default 0;
	 * pinyin goes under "cityIndex" and province under "cityTag". The city must not be null.
	 */
	public static void saveCityInfo(Context context, City city) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putInt("cityCode", (int) city.getCode());
		editor.putString("cityName", city.getName());
		editor.putString("cityIndex", city.getPinyin());
		editor.putString("cityTag", city.getProvince());
		editor.commit();
	}

	/**
	 * Uses file type 2, which falls to the final branch of saveUploadInfo and so to the unsuffixed
	 * keys, the slot getUploadInfo reads.
	 */
	public static void saveUploadInfo(Context context, com.talnedor.api.AuthToken info) {
		context = getContext(context);
		saveUploadInfo(context, info, 2);
	}

	public static com.talnedor.api.AuthToken getUploadInfo(Context context) {
		context = getContext(context);
		return loadUploadInfo(context, 2);
	}

	/**
	 * Empties every upload slot at once, for all file types.
	 */
	public static void clearFileUpload(Context context) {
		context = getContext(context);
		SharedPreferences sp = context.getSharedPreferences("fileupload", prefsMode());
		sp.edit().clear().commit();
	}

	/**
	 * Each file type has its own four-key slot in "fileupload": 5 uses the _web suffix, 4
	 * _bravatar, 6 _anniversary, 7 _forum, 8 _video, and any other value the bare keys. Fields map
	 * accessToken to uploadToken, expiresAt to uploadExpires, refreshToken to uploadAction and
	 * scope to uploadUid; loadUploadInfo relies on the same numbering and mapping.
	 */
	public static void saveUploadInfo(Context context, com.talnedor.api.AuthToken info, int fileType) {
		context = getContext(context);
		SharedPreferences sp = context.getSharedPreferences("fileupload", prefsMode());
		Editor editor = sp.edit();
		if (fileType == 5) {
			editor.putString("uploadToken_web", info.getAccessToken());
			editor.putLong("uploadExpires_web", info.getExpiresAt());
			editor.putString("uploadAction_web", info.getRefreshToken());
			editor.putString("uploadUid_web", info.getScope());
		} else if (fileType == 4) {
			editor.putString("uploadToken_bravatar", info.getAccessToken());
			editor.putLong("uploadExpires_bravatar", info.getExpiresAt());
			editor.putString("uploadAction_bravatar", info.getRefreshToken());
			editor.putString("uploadUid_bravatar", info.getScope());
		} else if (fileType == 6) {
			editor.putString("uploadToken_anniversary", info.getAccessToken());
			editor.putLong("uploadExpires_anniversary", info.getExpiresAt());
			editor.putString("uploadAction_anniversary", info.getRefreshToken());
			editor.putString("uploadUid_anniversary", info.getScope());
		} else if (fileType == 7) {
			editor.putString("uploadToken_forum", info.getAccessToken());
			editor.putLong("uploadExpires_forum", info.getExpiresAt());
			editor.putString("uploadAction_forum", info.getRefreshToken());
			editor.putString("uploadUid_forum", info.getScope());
		} else if (fileType == 8) {
			editor.putString("uploadToken_video", info.getAccessToken());
			editor.putLong("uploadExpires_video", info.getExpiresAt());
			editor.putString("uploadAction_video", info.getRefreshToken());
			editor.putString("uploadUid_video", info.getScope());
		} else {
			editor.putString("uploadToken", info.getAccessToken());
			editor.putLong("uploadExpires", info.getExpiresAt());
			editor.putString("uploadAction", info.getRefreshToken());
			editor.putString("uploadUid", info.getScope());
		}
		editor.commit();
	}

	/**
	 * Always returns a new AuthToken; an empty slot gives empty strings and an expiry of 0. Types
	 * 0, 2 and 3 all read the same unsuffixed slot.
	 */
	public static com.talnedor.api.AuthToken loadUploadInfo(Context context, int fileType) {
		context = getContext(context);
		com.talnedor.api.AuthToken info = new com.talnedor.api.AuthToken();
		SharedPreferences sp = context.getSharedPreferences("fileupload", prefsMode());
		if (fileType == 5) {
			info.setAccessToken(sp.getString("uploadToken_web", ""));
			info.setExpiresAt(sp.getLong("uploadExpires_web", 0l));
			info.setRefreshToken(sp.getString("uploadAction_web", ""));
			info.setScope(sp.getString("uploadUid_web", ""));
		} else if (fileType == 4) {
			info.setAccessToken(sp.getString("uploadToken_bravatar", ""));
			info.setExpiresAt(sp.getLong("uploadExpires_bravatar", 0l));
			info.setRefreshToken(sp.getString("uploadAction_bravatar", ""));
			info.setScope(sp.getString("uploadUid_bravatar", ""));
		} else if (fileType == 6) {
			info.setAccessToken(sp.getString("uploadToken_anniversary", ""));
			info.setExpiresAt(sp.getLong("uploadExpires_anniversary", 0l));
			info.setRefreshToken(sp.getString("uploadAction_anniversary", ""));
			info.setScope(sp.getString("uploadUid_anniversary", ""));
		} else if (fileType == 7) {
			info.setAccessToken(sp.getString("uploadToken_forum", ""));
			info.setExpiresAt(sp.getLong("uploadExpires_forum", 0l));
			info.setRefreshToken(sp.getString("uploadAction_forum", ""));
			info.setScope(sp.getString("uploadUid_forum", ""));
		} else if (fileType == 8) {
			info.setAccessToken(sp.getString("uploadToken_video", ""));
			info.setExpiresAt(sp.getLong("uploadExpires_video", 0l));
			info.setRefreshToken(sp.getString("uploadAction_video", ""));
			info.setScope(sp.getString("uploadUid_video", ""));
		} else {
			info.setAccessToken(sp.getString("uploadToken", ""));
			info.setExpiresAt(sp.getLong("uploadExpires", 0l));
			info.setRefreshToken(sp.getString("uploadAction", ""));
			info.setScope(sp.getString("uploadUid", ""));
		}
		return info;
	}

	/**
	 * A city counts as set when cityName is non-empty; the stored code is not looked at.
	 */
	public static boolean hasCity(Context context) {
		context = getContext(context);
		SharedPreferences s = context.getSharedPreferences("UserMsg", prefsMode());
		return !s.getString("cityName", "").equals("");
	}

	/**
	 * Push is on by default when the user has never changed it.
	 */
	public static boolean isPushOn(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("push", true);
	}

	public static void setPushOn(Context context, boolean push) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("push", push).commit();
	}

	public static boolean isPushStrategy(Context context) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("push_strategy", true);
	}

	public static void setPushStrategy(Context context, boolean is) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("push_strategy", is).commit();
	}

	public static boolean isDailyForecast(Context context) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("dailyforcast", false);
	}

	public static void setDailyForecast(Context context, boolean is) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("dailyforcast", is).commit();
	}

	public static boolean isSubscriptionTarot(Context context) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("subscription_tarot", true);
	}

	public static void setSubscriptionTarot(Context context, boolean is) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("subscription_tarot", is).commit();
	}

	public static boolean isShowEvaluate(Context context) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("show_evaluate", false);
	}

	public static void setShowEvaluate(Context context, boolean is) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("show_evaluate", is).commit();
	}
	/**
	 * Keyed by the current Calendar year as a decimal string, so each year holds one wish and a
	 * second call in the same year replaces it.
	 */
	public static void setWishForThisYear(Context context, String wish) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("wish", prefsMode());
		Editor editor = info.edit();
		Calendar calendar = Calendar.getInstance();
		editor.putString(calendar.get(Calendar.YEAR) + "", wish);
		editor.commit();
	}

	/**
	 * Returns every entry of the "wish" file, year text to wish; the cast holds because
	 * setWishForThisYear only puts strings there. Android's documentation says the map from getAll
	 * must not be modified.
	 */
	public static Map<String, String> getWishes(Context context) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		SharedPreferences info = context.getSharedPreferences("wish", prefsMode());
		return (Map<String, String>) info.getAll();
	}
	public static void setWheelSolar(Context context, boolean wheelBoolean) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		Editor editor = info.edit();
		editor.putBoolean("wheelSolar", wheelBoolean);
		editor.commit();
	}

	/**
	 * Defaults to true, so the wheel starts in solar mode until turned off.
	 */
	public static boolean isWheelSolar(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		return info.getBoolean("wheelSolar", true);
	}

	public static void setConsigneeAddressCity(Context context, String consigneeAddressCity) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		info.edit().putString("consigneeAddressCity", consigneeAddressCity).commit();
	}

	public static String getConsigneeAddressCity(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		return info.getString("consigneeAddressCity", "");

	}

	public static void setAddressTimeStamp(Context context, String time) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		info.edit().putString("addressTimeStamp", time).commit();
	}

	/**
	 * Returns a fixed default string when no stamp has been saved.
	 */
	public static String getAddressTimeStamp(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		return info.getString("addressTimeStamp", "1437152075");
	}



	/**
	 * Takes URL-encoded JSON, decodes it as UTF-8 and stores the decoded text under the object's
	 * "id" field, so saving the same id again replaces that alarm. A missing id gives optString's
	 * empty string as the key.
	 */
	public static boolean saveWebAlarm(Context context, String webEvent) {
		context = getContext(context);
		if (StringUtils.isEmpty(webEvent)) {
			return false;
		} else {
			try {
				SharedPreferences info = context.getSharedPreferences("webAlarm", prefsMode());
				Editor editor = info.edit();
				// Decoding must come before parsing, since the JSON is only well formed once its
				// escapes are turned back into characters. Any decode or parse error returns false
				// before commit, leaving the file untouched.
				webEvent = URLDecoder.decode(webEvent, "utf-8");
				JSONObject event = new JSONObject(webEvent);
				editor.putString(event.optString("id"), webEvent);
				editor.commit();
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Turns each stored web alarm back into a WebAlarm, each stored key into the field of that name.
	 * No stored alarms gives an empty list, never null.
	 */
	public static ArrayList<WebAlarm> getWebAlarms(Context context) {
		// Each value in "webAlarm" is a JSON object written by saveWebAlarm, keyed by its id.
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("webAlarm", prefsMode());
		HashMap<String, String> webAlarms = (HashMap<String, String>) info.getAll();
		ArrayList<WebAlarm> alarms = new ArrayList<WebAlarm>();
		if (webAlarms == null || webAlarms.size() == 0) {
			return alarms;
		} else {
			Set<String> keys = webAlarms.keySet();
			if (keys == null || keys.size() == 0) {
				return alarms;
			}
			// Each entry is parsed on its own; "event" is copied only when present, while body,
			// id, uri, fireDate and repeatInterval fall back to optString's "" or 0.
			for (String id : keys) {
				try {
					String alarmInfo = webAlarms.get(id);
					JSONObject jsonAlarm = new JSONObject(alarmInfo);
					WebAlarm alarm = new WebAlarm();
					alarm.setBody(jsonAlarm.optString("body"));
					alarm.setId(jsonAlarm.optString("id"));
					alarm.setUri(jsonAlarm.optString("uri"));
					alarm.setFireDate(jsonAlarm.optLong("fireDate"));
					alarm.setRepeatInterval(jsonAlarm.optInt("repeatInterval"));
					if (jsonAlarm.has("event")) {
						alarm.setEvent(jsonAlarm.optString("event"));
					}
					alarms.add(alarm);
				} catch (JSONException e) {
					e.printStackTrace();
					clearWebAlarms(context);
				}
			}
		}
		return alarms;
	}

	/**
	 * Uses the given context directly, without the null fallback most methods have, so the caller
	 * must pass a non-null context; getWebAlarms passes its already resolved one.
	 */
	public static void clearWebAlarms(Context context) {
		SharedPreferences info = context.getSharedPreferences("webAlarm", prefsMode());
		Editor editor = info.edit();
		editor.clear();
		editor.commit();
	}

	public static boolean containsWebAlarm(Context context, String id) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("webAlarm", prefsMode());
		return info.contains(id);
	}

	/**
	 * Per-alarm long kept in "UserMsg" under "alarmTimes" plus the id, e.g. "a1" gives
	 * "alarmTimesa1"; 0 when unset. Both remove methods delete this entry together with the alarm.
	 */
	public static long getAlarmTime(String alarmId) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		return info.getLong("alarmTimes" + alarmId, 0l);
	}

	public static void setAlarmTime(String alarmId, long days) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		info.edit().putLong("alarmTimes" + alarmId, days).commit();
	}

	/**
	 * Removes each id from "webAlarm" and its "alarmTimes" entry from "UserMsg", reporting 1 for
	 * an alarm that existed and 0 otherwise: ids ["a","b"] with only "a" stored give
	 * {"a":1,"b":0}. The alarm-time entry is dropped even for ids with no alarm.
	 */
	public static JSONObject removeWebAlarms(ArrayList<String> ids) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("webAlarm", prefsMode());
		Editor editor = info.edit();
		JSONObject res = new JSONObject();
		try {
			for (String id : ids) {
				if (context.getSharedPreferences("UserMsg", prefsMode()).contains("alarmTimes" + id)) {
					context.getSharedPreferences("UserMsg", prefsMode()).edit().remove("alarmTimes" + id).commit();
				}
				if (info.contains(id)) {
					editor.remove(id);
					// The same editor commits after each removal, so earlier ids stay removed if a
					// later one fails; an exception ends the loop and the results gathered so far
					// are returned.
					editor.commit();
					res.put(id, 1);
				} else {

					res.put(id, 0);
				}
			}
		} catch (Exception e) {

		}

		return res;
	}

	/**
	 * Returns at once when the id is not stored, leaving any "alarmTimes" entry for it; otherwise
	 * the alarm is removed first and then its time.
	 */
	public static void removeWebAlarm(Context context, String id) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("webAlarm", prefsMode());
		if (!info.contains(id))
			return;
		info.edit().remove(id).commit();
		if (context.getSharedPreferences("UserMsg", prefsMode()).contains("alarmTimes" + id)) {
			context.getSharedPreferences("UserMsg", prefsMode()).edit().remove("alarmTimes" + id).commit();
		}
	}

	/**
	 * Both the flag and its setter live in "UserMsg", not in a settings file; clearUserMsg leaves
	 * it as it is.
	 */
	public static boolean isClickPermission(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		return info.getBoolean("clickPermission", false);
	}

	public static void setClickPermission(Context context, boolean clickPermissionBoolean) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("UserMsg", prefsMode());
		info.edit().putBoolean("clickPermission", clickPermissionBoolean).commit();
	}

	/**
	 * Maps a remote photo URL to a file URL in its own file, opened with MODE_PRIVATE directly
	 * rather than prefsMode.
	 */
	public static void saveWeixinPhotoUrl(Context context, String photoUrl, String fileUrl) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("weixinPhotoUrl", Context.MODE_PRIVATE);
		info.edit().putString(photoUrl, fileUrl).commit();
	}

	/**
	 * Opens its file with MODE_PRIVATE directly; an empty string means no phone is stored.
	 */
	public static String getBoundPhone(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("phoneNumberOctinn", Context.MODE_PRIVATE);
		return info.getString("phone", "");
	}

	public static void setPrivacy(Context context, int privacy) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putInt("Privacy", privacy).commit();
	}

	public static int getPrivacy(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getInt("Privacy", 0);
	}

	public static void setBless(Context context, int bless) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putInt("Bless", bless).commit();
	}

	public static int getBless(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getInt("Bless", 1);
	}

	public static boolean isCloudBirthShare(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("cloudBirthShare", false);
	}

	public static void setCloudBirthShare(Context context, boolean share) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("cloudBirthShare", share).commit();
	}

	public static boolean isAutoAddBirth(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("autoAddBirth", false);
	}

	public static void setAutoAddBirth(Context context, boolean share) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("autoAddBirth", share).commit();
	}

	/**
	 * One flag per tip under "ask_" plus the tip text, e.g. "backup" gives "ask_backup".
	 */
	public static boolean isAsked(Context context, String tip) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("ask_" + tip, false);
	}

	public static void setAsked(Context context, String tip, boolean ask) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("ask_" + tip, ask).commit();
	}

	public static void setAddedAllFind(Context context, boolean added) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("addedAllFind", added).commit();
	}

	/**
	 * Returns 2 when the user never chose a backup setting.
	 */
	public static int getAutoBackup(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getInt("autoBackup", 2);
	}

	public static void setAutoBackup(Context context, int autoBackup) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putInt("autoBackup", autoBackup).commit();
	}

	/**
	 * Defaults to true, so with no upload attempted the last upload counts as successful.
	 */
	public static boolean isUploadSuccess(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		return info.getBoolean("uploadSuccess", true);
	}

	public static void setUploadSuccess(Context context, boolean autoBackup) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("mySetting", prefsMode());
		info.edit().putBoolean("uploadSuccess", autoBackup).commit();
	}

	/**
	 * Kept in its own "showMyName" file under a key of the same name.
	 */
	public static void setShowMyName(Context context, boolean isName) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("showMyName", prefsMode());
		info.edit().putBoolean("showMyName", isName).commit();
	}

	public static boolean isShowMyName(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("showMyName", prefsMode());
		return info.getBoolean("showMyName", false);
	}


	public static void setDevicePutResult(Context context, boolean isName) {
		context = getContext(context);

		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("DevicePutResult", isName).commit();
	}

	public static void setPushDeviceToken(Context context, String token) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putString("pushDeviceToken", token).commit();
	}

	public static boolean hasLogOrder() {
		Context context = getAppContext();
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("haslogorder", false);
	}

	public static void setLogOrder(boolean is) {
		Context context = getAppContext();
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("haslogorder", is).commit();
	}

	public static void setRubbishHasCall(Context context, boolean isName) {
		context = getContext(context);

		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("rubbishhascall", isName).commit();
	}

	public static boolean isRubbishHasCall(Context context) {
		context = getContext(context);

		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getBoolean("rubbishhascall", false);
	}

	/**
	 * Turns cart items into JSON array text, one object per item: title to skuId, rating to count,
	 * detail to r, type to hasMindService, quantity to privilegeId and timestamp to addOnTime. A
	 * null list gives null; an exception stops at that item and returns what was built so far.
	 */
	private static String serializeCartItems(ArrayList<ShopCartItem> items) {
		JSONArray result = new JSONArray();
		if (items == null)
			return null;
		try {
			for (ShopCartItem item : items) {
				JSONObject json = new JSONObject();
				json.put("skuId", item.getTitle());
				json.put("count", item.getRating());
				json.put("r", item.getDetail());
				json.put("hasMindService", item.getType());
				json.put("privilegeId", item.getQuantity());
				json.put("addOnTime", item.getTimestamp());
				result.put(json);
			}
		} catch (Exception e) {

		}
		return result.toString();
	}

	/**
	 * Writes an empty string, which getShoppingMarket reports as null.
	 */
	public static void clearShoppingMarket() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("shoppingcar", prefsMode());
		info.edit().putString("market", "").commit();
	}

	public static void setShoppingMarket(ArrayList<ShopCartItem> items) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("shoppingcar", prefsMode());
		// A null list makes serializeCartItems return null, and putString with null removes the
		// key under the Editor contract, so getShoppingMarket then returns null.
		info.edit().putString("market", serializeCartItems(items)).commit();
	}

	public static void setShoppingMaster(String master) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("shoppingcar", prefsMode());
		info.edit().putString("master", master).commit();
	}
	public static String getShoppingMaster() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("shoppingcar", prefsMode());
		return info.getString("master", "");
	}

	public static void setStolenHash(int hash){
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putInt("stolenHash",hash).commit();
	}
	/**
	 * Returns the stored cart as a JSONArray, or null both when nothing is stored and when the
	 * text does not parse, so a caller cannot tell those cases apart.
	 */
	public static JSONArray getShoppingMarket() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("shoppingcar", prefsMode());
		String stolenInfo = info.getString("market", "");
		if (StringUtils.isEmpty(stolenInfo)) {
			return null;
		} else {
			try {
				return new JSONArray(stolenInfo);
			} catch (JSONException e) {
				return null;
			}
		}
	}
	public static void setStolenInfo(String info){
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences spf = context.getSharedPreferences("data", prefsMode());
		spf.edit().putString("stolenInfo",info).commit();
	}

	/**
	 * Copies each entry into "upload" with one commit per key, so each entry is a separate
	 * synchronous write. Keys not in the map are kept, so this adds and overwrites but never
	 * deletes; a null or empty map does nothing.
	 */
	public static void saveUploadMap(HashMap<String, String> map) {
		if (map == null || map.size() == 0)
			return;
		Context context = MyApplication.getInstance().getApplicationContext();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			String uploadinfo = map.get(key);
			SharedPreferences info = context.getSharedPreferences("upload", prefsMode());
			info.edit().putString(key, uploadinfo).commit();
		}
	}

	/**
	 * Returns every entry of "upload"; the cast holds while saveUploadMap is the only writer of
	 * this file.
	 */
	public static HashMap<String, String> getUploadMap() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("upload", prefsMode());
		return (HashMap<String, String>) info.getAll();
	}

	/**
	 * Works like saveUploadMap but on the "mainAction" file, read back whole by getMainActionMap.
	 */
	public static void saveMainActionMap(HashMap<String, String> map) {
		if (map == null || map.size() == 0)
			return;
		Context context = MyApplication.getInstance().getApplicationContext();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			String uploadinfo = map.get(key);
			SharedPreferences info = context.getSharedPreferences("mainAction", prefsMode());
			info.edit().putString(key, uploadinfo).commit();
		}
	}

	public static HashMap<String, String> getMainActionMap() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("mainAction", prefsMode());
		return (HashMap<String, String>) info.getAll();
	}

	/**
	 * 保存主页活动ID
	 */
	public static void setMainTopActionID(Context context, int secretStatus) {
		context = getContext(context);
		// Written to the "passwordStatus" file under "MainTopActionID".
		SharedPreferences info = context.getSharedPreferences("passwordStatus", prefsMode());
		Editor editor = info.edit();
		editor.putInt("MainTopActionID", secretStatus);
		editor.commit();
	}

	/**
	 * One value per calendarInfo under "todaydate-" plus the number, e.g. 2 gives "todaydate-2";
	 * getTodayDateFor reads it with "0000-00-00" when unset.
	 */
	public static void setTodayDate(Context context, String today, int calendarInfo) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putString("todaydate-" + calendarInfo, today).commit();
	}

	public static String getTodayDateFor(Context context, int calendarInfo) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getString("todaydate-" + calendarInfo, "0000-00-00");
	}

	/**
	 * Generic string access to "data"; any key used here shares that file with every other "data"
	 * key, and getDataValue returns "0000-00-00" for a missing key.
	 */
	public static void setDataValue(Context context, String key, String value) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putString(key, value).commit();
	}

	public static String getDataValue(Context context, String key) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getString(key, "0000-00-00");
	}

	public static void setAppLaunchCount(Context context, int count) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putInt("appLaunch_count", count).commit();
	}

	public static int getAppLaunchCount(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getInt("appLaunch_count", 0);
	}

	public static void setTarotUsed(Context context, boolean used) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("tarot_used", used).commit();
	}

	/**
	 * Stores the current wall-clock time in milliseconds; getNovaTime returns 0 before the first
	 * save.
	 */
	public static void saveNovaTime() {
		long startTime = System.currentTimeMillis();
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putLong("novaTime", startTime).commit();
	}

	public static long getNovaTime() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		return info.getLong("novaTime", 0l);
	}

	/**
	 * Kept in its own "tab_cache" file under "userscloud".
	 */
	public static void setUserscloud(String userscloud) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("tab_cache", prefsMode());
		info.edit().putString("userscloud", userscloud).commit();
	}

	public static void setShowBackupDialog(boolean show) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		info.edit().putBoolean("showBackupDialog", show).commit();
	}

	/**
	 * The cache key joins type, page and the analytics user id with "-", e.g. type "news", page
	 * "2" and user 7 give "news-2-7", so each user gets separate entries. setWebCache builds its
	 * key the same way.
	 */
	public static String getWebCache(String pagenumber, String type) {
		Context context = MyApplication.getInstance().getApplicationContext();
		String cacheKey = type + "-" + pagenumber + "-" + StatSdk.getCommonInfo(null).getUserId();
		SharedPreferences info = context.getSharedPreferences("web", prefsMode());
		return info.getString(cacheKey, "");
	}

	public static void setWebCache(String pageNumber, String type, String content) {
		Context context = MyApplication.getInstance().getApplicationContext();
		String cacheKey = type + "-" + pageNumber + "-" + StatSdk.getCommonInfo(null).getUserId();
		SharedPreferences info = context.getSharedPreferences("web", prefsMode());
		info.edit().putString(cacheKey, content).commit();

	}

	/**
	 * Looks up the string set under "hasWarnMethod" + module + method and reports whether
	 * pageNumber is in it; no stored set means false.
	 */
	public static boolean hasWarnedMethod(String method, String module, String pageNumber) {
		Context context = MyApplication.getInstance().getApplicationContext();
		String key = "hasWarnMethod" + module + method;
		SharedPreferences info = context.getSharedPreferences("web", prefsMode());
		Set<String> keyStore = info.getStringSet(key,null);
		if (keyStore == null){
			return false;
		}
		for (String s : keyStore) {
			if (s.equals(pageNumber)) {
				return true;
			}
		}

		return false;
	}

	public static void addWarnedMethod(String method, String module, String pageNumber) {
		Context context = MyApplication.getInstance().getApplicationContext();
		String key = "hasWarnMethod" + method + module;
		SharedPreferences info = context.getSharedPreferences("web", prefsMode());
		Set<String> keyStore = info.getStringSet(key, null);
		// The set from getStringSet is copied before adding because Android's documentation
		// forbids modifying the instance it returns.
		keyStore = keyStore == null ? new HashSet<String>() : new HashSet<>(keyStore);
		keyStore.add(pageNumber);
		info.edit().putStringSet(key, keyStore).commit();
	}

	public static void saveWeixinNeedShowTime() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		// Only the day of the month is kept, e.g. 15, not the full date.
		info.edit().putInt("birthWeixinNeedShowTime", SolarDate.today().getDay()).commit();
	}

	/**
	 * Reads "startTimes", 0 when unset, and stores it plus one, so the first call stores 1.
	 */
	public static void incrementStartTimes() {
		Context con = MyApplication.getInstance().getApplicationContext();
		int startTime = con.getSharedPreferences("data", prefsMode()).getInt("startTimes", 0);
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		Editor editor = info.edit();
		editor.putInt("startTimes", ++startTime);
		editor.commit();
	}
	public static void setLastMarketTime(long time){
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		Editor editor = info.edit();
		editor.putLong("lastMarketTime", time);
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored and also when the text is not a JSON array.
	 */
	public static JSONArray getBrowsingCake() {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		String brewcake = info.getString("browsingCake", "");
		if (StringUtils.isEmpty(brewcake)) {
			return null;
		}
		try {
			return new JSONArray(brewcake);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Keeps this token, expiry and uuid in the separate "token" file, apart from the account token
	 * in "UserMsg"; one chained editor commits all three together.
	 */
	public static void saveTokenInfo(String token, long expireTime,String uuid) {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("token", prefsMode());
		info.edit().putString("token", token).putLong("expireAt", expireTime).putString("uuid",uuid).commit();

	}

	public static void clearToken() {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("token", prefsMode());
		info.edit().clear().commit();
	}

	/**
	 * Returns a new AuthToken every time; with nothing stored it holds empty strings and expiry 0.
	 * clearToken empties the whole "token" file.
	 */
	public static AuthToken getTokenInfo() {
		AuthToken token = new AuthToken();
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("token", prefsMode());
		token.setExpireTime(info.getLong("expireAt", 0));
		token.setToken(info.getString("token", ""));
		token.setUserId(info.getString("uuid",""));
		return token;
	}
	public static void setSyncTime(long syncTime) {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		info.edit().putLong("syncTime", syncTime).commit();
	}


	public static boolean hasTransfer() {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		return info.getBoolean("hasTransfer", false);
	}

	/**
	 * The raw "events" string lives beside the "already" list in "alarmEvents"; the two are
	 * independent keys.
	 */
	public static String getAlarmEvents() {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("alarmEvents", prefsMode());
		return info.getString("events", "");
	}

	public static void setAlarmEvents(String events) {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("alarmEvents", prefsMode());
		info.edit().putString("events", events).commit();
	}

	/**
	 * Parses the "already" JSON array into strings; with nothing stored the empty text fails to
	 * parse and the result is an empty list.
	 */
	public static ArrayList<String> getAlreadyEvents() {
		Context con = MyApplication.getInstance().getApplicationContext();
		ArrayList<String> alreadyEvents = new ArrayList<String>();
		SharedPreferences info = con.getSharedPreferences("alarmEvents", prefsMode());
		String events = info.getString("already", "");
		try {
			JSONArray eventAry = new JSONArray(events);
			for (int i = 0; i < eventAry.length(); i++) {
				String id = eventAry.optString(i);
				alreadyEvents.add(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alreadyEvents;
	}

	/**
	 * Appends to the stored list instead of replacing it, with no duplicate check: stored ["a"]
	 * plus ["b","a"] becomes ["a","b","a"]. A null list resets the value to an empty string.
	 */
	public static void setAlreadyEvents(ArrayList<String> events) {
		Context con = MyApplication.getInstance().getApplicationContext();
		if (events == null) {
			SharedPreferences info = con.getSharedPreferences("alarmEvents", prefsMode());
			info.edit().putString("already", "").commit();
			return;
		}
		SharedPreferences info = con.getSharedPreferences("alarmEvents", prefsMode());
		String preEvents = info.getString("already", "");
		try {
			JSONArray preAry = null;
			if (StringUtils.isEmpty(preEvents)) {
				preAry = new JSONArray();
			} else {
				preAry = new JSONArray(preEvents);
			}
			for (String info1 : events) {
				preAry.put(info1);
			}
			// The write happens only if parsing succeeded; any exception leaves the stored list as
			// it was.
			info.edit().putString("already", preAry.toString()).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Parses "birthmoreids" as a JSON array of ints; a non-numeric element becomes 0 through
	 * optInt, and an empty or bad value gives an empty list.
	 */
	public static ArrayList<Integer> getBirthMoreIds(){
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		String ids = info.getString("birthmoreids", "");
		ArrayList<Integer> idList = new ArrayList<Integer>();
		final JSONArray idAry;
		try {
			idAry = new JSONArray(ids);
			for (int i = 0; i < idAry.length(); i++) {
				int id = idAry.optInt(i);
				idList.add(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idList;
	}

	/**
	 * Adds an id only when absent: stored [3,5] with 5 returns at once, with 7 becomes [3,5,7].
	 * The stored text is parsed twice, once for the check and once to append.
	 */
	public static void addBirthMoreId(int id){
		ArrayList<Integer> birthMoreIds = getBirthMoreIds();
		if (birthMoreIds.contains(id)){
			return ;
		}else{
			Context con = MyApplication.getInstance().getApplicationContext();
			SharedPreferences info = con.getSharedPreferences("data", prefsMode());
			String ids = info.getString("birthmoreids", "");
			try {
				JSONArray idAry = null;
				if (StringUtils.isEmpty(ids)) {
					idAry = new JSONArray();
				} else {
					idAry = new JSONArray(ids);
				}
				idAry.put(id);
				info.edit().putString("birthmoreids", idAry.toString()).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends each person's first valid file URL to the "ignored_persons" array unless already
	 * stored; the stored value is read both as the array to extend and through getIgnoredPersons
	 * for the lookup. Any exception drops the whole batch.
	 */
	public static void addIgnoredPersons(Context context, ArrayList<Person> persons) {
		if (persons == null || persons.size() == 0) {
			return;
		} else {
			context = getContext(context);
			SharedPreferences info = context.getSharedPreferences("data", prefsMode());
			String ignoredPersons = info.getString("ignored_persons", "");
			try {
				JSONArray ignoredAry = null;
				if (TextUtils.isEmpty(ignoredPersons)) {
					ignoredAry = new JSONArray();
				} else {
					ignoredAry = new JSONArray(ignoredPersons);
				}
				ArrayList<String> iPersons = getIgnoredPersons(context);
				for (Person p : persons) {
					if (!iPersons.contains(p.getFirstValidFileUrl())) {
						ignoredAry.put(p.getFirstValidFileUrl());
					}
				}

				info.edit().putString("ignored_persons", ignoredAry.toString()).commit();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Empty or unparsable storage gives an empty list, never null.
	 */
	public static ArrayList<String> getIgnoredPersons(Context context) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		String ignoredPersons = info.getString("ignored_persons", "");
		ArrayList<String> persons = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(ignoredPersons);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					String url = array.optString(i);
					persons.add(url);
				}
			}
		} catch (Exception e) {
		}
		return persons;
	}

	/**
	 * Generic int access to the "subscribe" file with a caller-chosen default.
	 */
	public static int getSubscribeInt(String key, int def) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("subscribe", prefsMode());
		return info.getInt(key, def);
	}

	public static void setSubscribeInt(String key, int value) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("subscribe", prefsMode());
		info.edit().putInt(key, value).commit();
	}

	/**
	 * Stores only the day of the month; getSubscribeDate returns -1 until then, so callers compare
	 * a day number such as 15, not month or year.
	 */
	public static void saveSubscribeDate() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SolarDate date = SolarDate.today();
		SharedPreferences info = context.getSharedPreferences("subscribe", prefsMode());
		info.edit().putInt("date", date.getDay()).commit();
	}

	public static int getSubscribeDate() {
		return getAppContext().getSharedPreferences("subscribe", prefsMode()).getInt("date", -1);
	}

	/**
	 * Application context from MyApplication; the argument-free methods below all open their files
	 * through it.
	 */
	public static Context getAppContext() {
		return MyApplication.getInstance().getApplicationContext();
	}

	public static void setNimAccid(String accid) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putString("nim_accid", accid).commit();
	}

	public static String getNimAccid() {
		return getAppContext().getSharedPreferences("data", prefsMode()).getString("nim_accid", "");
	}

	public static String getDataString(String key) {
		return getAppContext().getSharedPreferences("data", prefsMode()).getString(key, "");
	}

	/**
	 * The argument is not used; "nim_accid" is removed whatever is passed, and clearNimToken works
	 * the same way.
	 */
	public static void clearNimAccid(String accid) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().remove("nim_accid").commit();
	}

	public static void setNimToken(String token) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putString("nim_token", token).commit();
	}

	public static String getNimToken() {
		return getAppContext().getSharedPreferences("data", prefsMode()).getString("nim_token", "");
	}

	public static void clearNimToken(String token) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().remove("nim_token").commit();
	}

	public static String getNimAccount() {
		return getAppContext().getSharedPreferences("data", prefsMode()).getString("nim_account", "");
	}
	public static void setNimMessages(String nimMessages) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit()
				.putString("nim_messages", nimMessages)
				.commit();
	}
	/**
	 * Returns the text "[]" when nothing is stored, so callers can always parse a JSON array.
	 */
	public static String getNimMessages() {
		return getAppContext().getSharedPreferences("data", prefsMode()).getString("nim_messages", new JSONArray().toString());
	}
	public static void clearNimMessages() {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().remove("nim_messages").commit();
	}
	/**
	 * Keyed per account as "has_changed_" plus the user id, e.g. 42 gives "has_changed_42"; with
	 * no account the key is just "has_changed_". hasChangedUser builds the key the same way, so
	 * both must run under the same account.
	 */
	public static void setChangedUser(boolean flag) {
		UserAccount account = MyApplication.getInstance().getAccount();
		StringBuilder sb = new StringBuilder();
		if (account != null) {
			sb.append(account.getUserId());
		}
		getAppContext().getSharedPreferences("data", prefsMode()).edit()
				.putBoolean("has_changed_"+sb.toString(), flag).commit();
	}
	public static boolean hasChangedUser( ) {
		UserAccount account = MyApplication.getInstance().getAccount();
		StringBuilder sb = new StringBuilder();
		if (account != null) {
			sb.append(account.getUserId());
		}
		return getAppContext().getSharedPreferences("data", prefsMode()).getBoolean("has_changed_"+sb.toString(), false);
	}

	/**
	 * Generic int access to "data"; getDataInt returns 0 for a missing key.
	 */
	public static void setDataInt(String key, int value) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putInt(key, value).commit();
	}
	public static int getDataInt(String key) {
		return getAppContext().getSharedPreferences("data", prefsMode()).getInt(key, 0);
	}

	/**
	 * Turning the reminder on computes the reminder time first and stores the flag after. While
	 * scheduleSignRemind runs the flag is still false, so if getNoticeTime must create a notice
	 * time, its setNoticeTime call does not schedule a second time.
	 */
	public static void setLkcSignRemind(boolean sign) {
		if (sign) {
			scheduleSignRemind();
		}
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putBoolean("lkc_sign_remind", sign).commit();
	}

	public static boolean isLkcSignRemind() {
		return getAppContext().getSharedPreferences("data", prefsMode()).getBoolean("lkc_sign_remind", false);
	}

	/**
	 * Module values are namespaced with a "module-" prefix, e.g. "home" is stored as
	 * "module-home"; getModuleValue returns "" when unset.
	 */
	public static void setModuleValue(String moduleKey, String moduleValue) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putString("module-"+moduleKey, moduleValue).commit();
	}
	public static String getModuleValue(String moduleKey) {
		return getAppContext().getSharedPreferences("data", prefsMode()).getString("module-"+moduleKey, "");
	}
	/**
	 * One flag per IM account id and, below, one per user id, each as a prefix plus the id.
	 */
	public static void setNimLogin(String accid,boolean success){
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putBoolean("nim_login_"+accid, success).commit();
	}
	public static void setNewRegister(int userId,boolean isNew){
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putBoolean("new_register_"+ userId, isNew).commit();
	}
	public static void setWzlocationOpen(boolean isOpen){
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putBoolean("wzlocation_open",isOpen).commit();
	}
	/**
	 * The "time" file also holds "lkc_sign_remind_time", written by scheduleSignRemind.
	 */
	public static long getEarlyTime(){
		return getAppContext().getSharedPreferences("time", prefsMode()).getLong("earlytime", 0);
	}
	public static void setEarlyTime(long time){
		getAppContext().getSharedPreferences("time", prefsMode()).edit().putLong("earlytime", time).commit();
	}
	/**
	 * Stores the reminder time, 30 minutes before the notice time on today's date, as Unix seconds
	 * in "time" under "lkc_sign_remind_time". Only hour and minute are set, so seconds and
	 * milliseconds come from the current moment.
	 */
	public static void scheduleSignRemind() {
		Calendar calendar = Calendar.getInstance();
		int notifyTime = AppPrefs.getNoticeTime(AppPrefs.getAppContext());
		int h = notifyTime/60;
		int m = notifyTime%60;
		// Subtracts 30 minutes with a borrow from the hour: 545 gives h 9, m 5, then h 8, m 35;
		// 560 gives h 9, m 20 directly. Below 30 minutes h becomes -1, which a lenient Calendar,
		// the default, rolls into the previous day.
		if (m - 30>=0) {
			m -= 30;
		} else {
			h--;
			m += 30;
		}
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, m);
		// Epoch milliseconds divided by 1000 give whole seconds.
		long notifyTimeInSec = calendar.getTimeInMillis()/1000;
		getAppContext().getSharedPreferences("time", prefsMode()).edit().putLong("lkc_sign_remind_time", notifyTimeInSec).commit();
	}
	/**
	 * Stored as {"ids":[...]} in "data"; an id already present returns early so each appears once,
	 * and the whole list is rebuilt and written in one commit.
	 */
	public static void addIgnoreBannerId(String id) {
		if (isIgnoreBannerId(id)) {
			return;
		}
		ArrayList<String> bannerIds = getIgnoreBannerIds();
		bannerIds.add(id);
		JSONObject idJson = new JSONObject();
		try {
			JSONArray idAry = new JSONArray();
			for(String s : bannerIds) {
				idAry.put(s);
			}
			idJson.put("ids",idAry);
		}catch (Exception e) {

		}
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putString("IgnoreBannerIds", idJson.toString()).commit();
	}
	/**
	 * An object without an "ids" array makes optJSONArray return null; the exception that follows
	 * is swallowed and the list comes back empty.
	 */
	public static ArrayList<String> getIgnoreBannerIds() {
		String ids = getAppContext().getSharedPreferences("data", prefsMode()).getString("IgnoreBannerIds", "");
		if (TextUtils.isEmpty(ids)) {
			return new ArrayList<>();
		} else {
			ArrayList<String> res = new ArrayList<>();
			try {
				JSONArray idAry = new JSONObject(ids).optJSONArray("ids");
				for (int i = 0; i< idAry.length(); i++) {
					res.add(idAry.optString(i));
				}
			} catch (Exception e) {

			}
			return res;
		}
	}
	/**
	 * Rewrites "ReserveWishes" as the stored keys followed by each person's unique key not already
	 * stored; a null or empty list leaves it untouched.
	 */
	public static void addReserveWishes(ArrayList<Person> wishes) {
		if (wishes == null || wishes.size() == 0) {
			return;
		}
		ArrayList<String> reserveWishes = getReserveWishes();
		JSONArray reserveAry = new JSONArray();
		for (String key : reserveWishes) {
			reserveAry.put(key);
		}
		for (Person p : wishes) {
			if (!reserveWishes.contains(p.getUniqueKey())) {
				reserveAry.put(p.getUniqueKey());
			}
		}
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putString("ReserveWishes", reserveAry.toString()).commit();
	}
	public static ArrayList<String> getReserveWishes() {
		ArrayList<String> res = new ArrayList<>();
		String ids = getAppContext().getSharedPreferences("data", prefsMode()).getString("ReserveWishes", "");
		if (!TextUtils.isEmpty(ids)) {
			try {
				JSONArray idAry = new JSONArray(ids);
				for (int i = 0; i< idAry.length(); i++) {
					res.add(idAry.optString(i));
				}
			} catch (Exception e) {

			}
		}
		return res;
	}
	public static boolean isIgnoreBannerId(String id) {
		return getIgnoreBannerIds().contains(id);
	}
	/**
	 * Counts live in one JSON object under "hasClickEvent", event name to count; a missing event,
	 * an empty store or bad JSON all give 0.
	 */
	public static int getClickEventCount(String event) {
		String eventNames = getAppContext().getSharedPreferences("data", prefsMode()).getString("hasClickEvent", "");
		if (StringUtils.isEmpty(eventNames)) {
			return 0;
		} else {
			Log.e("SPF", "ifOnce: " + eventNames);
			try {
				JSONObject nameJson = new JSONObject(eventNames);
				return nameJson.optInt(event, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}
	/**
	 * Increments one event's count: with {"share":1} stored, addClickEvent("share") stores
	 * {"share":2}, and a new event starts at 1. A parse failure is logged and nothing is written.
	 */
	public static void addClickEvent(String event) {
		SharedPreferences spf = getAppContext().getSharedPreferences("data", prefsMode());
		String eventNames = spf.getString("hasClickEvent", "");
		Log.e("SPF", "ifOnce: " + eventNames);
		try {
			JSONObject nameJson = null;
			if (StringUtils.isEmpty(eventNames)) {
				nameJson = new JSONObject();
			} else {
				nameJson = new JSONObject(eventNames);
			}
			int count = nameJson.optInt(event, 0);
			nameJson.put(event,++count);
			Log.e("SPF", "addOnce: " + nameJson.toString());
			spf.edit().putString("hasClickEvent", nameJson.toString()).commit();
		} catch (Exception e) {
			Log.e("SPF", "addOnce: " + e.getMessage());
		}
	}

	/**
	 * Uses the given context directly, so it must not be null; the result comes from getStringSet
	 * and per Android's documentation must not be modified.
	 */
	public static Set<String> getPostIds(Context context){
		return context.getSharedPreferences("data",prefsMode()).getStringSet("postIds", new HashSet<String>());
	}

	/**
	 * Writes through the given context, which must not be null, and returns the result of commit.
	 */
	public static boolean setPostIds(Context context,Set<String> ids){
		getAppContext().getSharedPreferences("data", prefsMode());
		return context.getSharedPreferences("data",prefsMode()).edit().putStringSet("postIds", ids).commit();
	}
	public static int getBillMonth(Context context){
		return context.getSharedPreferences("data", prefsMode()).getInt("bill_month", 0);
	}

	public static void setBillMonth(Context context, int i){
		getAppContext().getSharedPreferences("data", prefsMode());
		context.getSharedPreferences("data", prefsMode()).edit().putInt("bill_month",i).commit();
	}
	/**
	 * Adds the current account's user id to the "recruit" set and returns the commit result; the
	 * stored set is copied first because the instance from getStringSet must not be modified. An
	 * account must be set, since its user id is read without a null check.
	 */
	public static boolean addRecruit(){
		String vipid = MyApplication.getInstance().getAccount().getUserId()+"";

		Set<String> recruitId = new HashSet<>(getRecruit());
		if (recruitId == null)  {
			recruitId = new HashSet<>();
		}
		recruitId.add(vipid);
		return getAppContext().getSharedPreferences("data", prefsMode()).edit().putStringSet("recruit",recruitId).commit();
	}
	public static Set<String> getRecruit(){
		Set<String> reruit = new HashSet<>();
		return getAppContext().getSharedPreferences("data",prefsMode()).getStringSet("recruit",reruit);
	}
	/**
	 * Only ever writes true; isDiceShowDia stays true afterwards.
	 */
	public static boolean setDiceShowDia(){
		return getAppContext().getSharedPreferences("data", prefsMode())
				.edit().putBoolean("DiceShowDia",true).commit();
	}
	public static boolean isDiceShowDia(){
		return getAppContext().getSharedPreferences("data", prefsMode()).getBoolean("DiceShowDia",false);
	}
	public static void setShowNotifiSetting(String show){
		getAppContext().getSharedPreferences("data",prefsMode())
				.edit().putString("showNotifiSetting",show).commit();
	}
	public static String getShowNotifiSetting(){
		return getAppContext().getSharedPreferences("data",prefsMode()).getString("showNotifiSetting","");
	}
	public static void setTarotSignRemind(String sign){
		getAppContext().getSharedPreferences("data",prefsMode()).edit().putString("tarotSignRemind",sign).commit();
	}
	public static String getTarotSignRemind(){
		return getAppContext().getSharedPreferences("data",prefsMode()).getString("tarotSignRemind","");
	}
	/**
	 * "TOKEN" in upper case in "data" is a key of its own, apart from "token" in "UserMsg" and the
	 * "token" file.
	 */
	public static boolean setTokenString(String token){
		return getAppContext().getSharedPreferences("data",prefsMode()).edit().
				putString("TOKEN",token).commit();
	}
	public static boolean setRetryTimeInS(int time){
		return getAppContext().getSharedPreferences("data",prefsMode()).edit().
				putInt("retry_time_in_s",time).commit();
	}
	public static boolean setRetryCount(int count){
		return getAppContext().getSharedPreferences("data",prefsMode()).edit().
				putInt("retry_count",count).commit();
	}
	public static boolean setNickname(String count){
		return getAppContext().getSharedPreferences("data",prefsMode()).edit().
				putString("nickname",count).commit();
	}
	/**
	 * Returns a fixed default name until one is saved.
	 */
	public static String getNickname(){
		return getAppContext().getSharedPreferences("data",prefsMode()).getString("nickname","陌生人");
	}

	/**
	 * Keyed by the installed version name, "auditing_status_" plus that name, so each new app
	 * version starts as false until set again.
	 */
	public static boolean setAuditingStatus(boolean isOut){
		return getAppContext().getSharedPreferences("data",prefsMode()).edit().
				putBoolean("auditing_status_"+DeviceInfo.getVersionName(getAppContext()),isOut).commit();
	}
	public static boolean isAuditingStatus(){
		return getAppContext().getSharedPreferences("data",prefsMode()).getBoolean("auditing_status_"+DeviceInfo.getVersionName(getAppContext()),false);
	}

	/**
	 * The "setting" file is separate from "mySetting"; these reminder values are kept only there.
	 */
	public static boolean isRemindMeLucky() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("setting", prefsMode());
		return info.getBoolean("remindmelucky", false);
	}

	public static void setRemindMeLucky(boolean isRemind) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("setting", prefsMode());
		Editor editor = info.edit();
		editor.putBoolean("remindmelucky", isRemind);
		editor.commit();
	}

	public static int getRemindTime() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("setting", prefsMode());
		// Default 8 * 60 = 480 minutes after midnight, i.e. 8:00.
		return info.getInt("remindTime", 8 * 60);
	}

	public static void setRemindTime(int remindTime) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("setting", prefsMode());
		Editor editor = info.edit();
		editor.putInt("remindTime", remindTime);
		editor.commit();
	}

	public static int getLastRemind() {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("setting", prefsMode());
		return info.getInt("lastRemind", 0);
	}

	public static void setLastRemind(int lastRemind) {
		Context context = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = context.getSharedPreferences("setting", prefsMode());
		Editor editor = info.edit();
		editor.putInt("lastRemind", lastRemind);
		editor.commit();
	}

	/**
	 * apply updates memory at once and writes to disk in the background, so a read straight after
	 * sees the new text.
	 */
	public static void setLastTarotMsg(String msg) {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		Editor editor = info.edit();
		editor.putString("lasttarotmsg", msg);
		editor.apply();
	}

	public static String getLastTarotMsg() {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());

		// Returns a fixed default message when nothing is stored, including after
		// clearLastTarotMsg.
		return info.getString("lasttarotmsg", "遇到问题可以直接找我聊");
	}

	public static void clearLastTarotMsg() {
		Context con = MyApplication.getInstance().getApplicationContext();
		SharedPreferences info = con.getSharedPreferences("data", prefsMode());
		Editor editor = info.edit();
		editor.remove("lasttarotmsg");
		editor.apply();
		Log.i("xwq", "remove");
	}

	/**
	 * Saves all five values in one apply; each getter below reads its value with 0 or false as
	 * default.
	 */
	public static void setBeautyParams(float light, float smo, float red, int con, boolean isOpen) {
		SharedPreferences.Editor spf = getAppContext().getSharedPreferences("beauty", prefsMode()).edit();
		spf.putBoolean("isopen", isOpen);
		spf.putInt("con", con);
		spf.putFloat("light", light);
		spf.putFloat("smo", smo);
		spf.putFloat("red", red);
		spf.apply();
	}
	public static boolean isBeautyOpen() {
		return getAppContext().getSharedPreferences("beauty", prefsMode()).getBoolean("isopen", false);
	}
	public static int getBeautyCon() {
		return getAppContext().getSharedPreferences("beauty", prefsMode()).getInt("con", 0);
	}
	public static float getBeautyLight() {
		return getAppContext().getSharedPreferences("beauty", prefsMode()).getFloat("light", 0.0f);
	}
	public static float getBeautySmooth() {
		return getAppContext().getSharedPreferences("beauty", prefsMode()).getFloat("smo", 0.0f);
	}
	public static float getBeautyRed() {
		return getAppContext().getSharedPreferences("beauty", prefsMode()).getFloat("red", 0.0f);
	}

	public static void setMagicVoice(int voice) {
		SharedPreferences.Editor spf = getAppContext().getSharedPreferences("magicVoice", prefsMode()).edit();
		spf.putInt("magic", voice);
		spf.apply();
	}
	public static int getMagicVoice() {
		return getAppContext().getSharedPreferences("magicVoice", prefsMode()).getInt("magic", 0);
	}
	/**
	 * Empties the file with the commit, then writes the given date as its only flag, so
	 * isLiveShowGiven is true just for the date passed most recently.
	 */
	public static void markLiveShowGiven(String date){
		SharedPreferences.Editor spf = getAppContext().getSharedPreferences("live_show_give_time", prefsMode()).edit();
		spf.clear();
		spf.commit();
		spf.putBoolean(date, true);
		spf.apply();
	}
	public static boolean isLiveShowGiven(String date){
		return getAppContext().getSharedPreferences("live_show_give_time", prefsMode()).getBoolean(date, false);
	}

	/**
	 * Each of these three empties its whole file, whatever keys it holds.
	 */
	public static void clearMarketMark() {
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("MARKET_MARK", prefsMode()).edit();
		editor.clear();
		editor.commit();
	}
	public static void clearShowMark() {
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("SHOW_MARK", prefsMode()).edit();
		editor.clear();
		editor.commit();
	}
	public static void clearNotMark() {
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("NOT_MARK", prefsMode()).edit();
		editor.clear();
		editor.commit();
	}

	public static void setTarotCouponId(int couponId){
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("data", prefsMode()).edit();
		editor.putInt("tarotcouponId", couponId);
		editor.apply();
	}

	public static int getTarotCouponId(){
		return getAppContext().getSharedPreferences("data", prefsMode()).getInt("tarotcouponId", 0);
	}
	/**
	 * Keyed by DateFormatUtils.formatDate of the current time in seconds. isRushToday must build
	 * the key the same way, or no match is found. Keys from earlier days stay until clearRush
	 * runs.
	 */
	public static void markRushToday() {
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("HAS_Rush", prefsMode()).edit();
		editor.putBoolean(DateFormatUtils.formatDate(System.currentTimeMillis()/1000), true);
		editor.apply();
	}
	public static boolean isRushToday() {
		return getAppContext().getSharedPreferences("HAS_Rush", prefsMode()).getBoolean(DateFormatUtils.formatDate(System.currentTimeMillis()/1000), false);
	}
	public static void clearRush() {
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("HAS_Rush", prefsMode()).edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * Returns null when no channel is stored, and for role 1 without a token; otherwise a
	 * LiveChannel with role default 2, mode 0, uid 0 and empty notices. Role and token are set
	 * before the checks because the second check reads them from the entity.
	 */
	public static LiveChannel getLiveEntity() {
		SharedPreferences sp = getAppContext().getSharedPreferences("liveEntity", prefsMode());
		LiveChannel entity = new LiveChannel();
		entity.setRole(sp.getInt("liveRole", 2));
		entity.setToken(sp.getString("liveToken",""));
		entity.setChannel(sp.getString("liveChannel",""));
		if(StringUtils.isEmpty(sp.getString("liveChannel",""))){//频道不能为空
			return null;
		}
		if(entity.getRole() ==1 && StringUtils.isEmpty(entity.getToken())){
			return null;
		}
		entity.setChannelNotice(sp.getString("liveNotice",""));
		entity.setViewerNotice(sp.getString("notice",""));
		entity.setLiveMode(sp.getInt("liveMode",0));
		entity.setBroadcasterUid(sp.getInt("liveUid",0));
		return entity;
	}

	/**
	 * Key pairing: channel→"liveChannel", token→"liveToken", channelNotice→"liveNotice",
	 * viewerNotice→"notice", liveMode→"liveMode", role→"liveRole", broadcasterUid→"liveUid". getLiveEntity
	 * reads the same pairs. A null entity is ignored.
	 */
	public static void setLiveEntity(LiveChannel entity) {
		if (entity == null) {
			return;
		}
		SharedPreferences spf = getAppContext().getSharedPreferences("liveEntity", prefsMode());
		SharedPreferences.Editor editor = spf.edit();
		// setLiveEntity writes with apply, so getLiveEntity sees the values at once while the disk
		// write finishes later.
		editor.putString("liveChannel", entity.getChannel());
		editor.putString("liveToken", entity.getToken());
		editor.putString("liveNotice", entity.getChannelNotice());
		editor.putString("notice", entity.getViewerNotice());
		editor.putInt("liveMode", entity.getLiveMode());
		editor.putInt("liveRole", entity.getRole());
		editor.putInt("liveUid", entity.getBroadcasterUid());
		editor.apply();
	}

	/**
	 * Removes every key of "liveEntity" one by one, which also drops the "2081" flag that
	 * markLiveGiven keeps in the same file.
	 */
	public static void clearLiveEntity() {
		SharedPreferences sp = getAppContext().getSharedPreferences("liveEntity", prefsMode());
		if (sp == null) {
			return;
		}
		Map map = sp.getAll();
		Set<String> keys = map.keySet();
		SharedPreferences.Editor edit = sp.edit();
		for (String s : keys) {
			edit.remove(s);
		}
		edit.apply();
	}

	/**
	 * Lives in "liveEntity", so clearLiveEntity also resets this flag.
	 */
	public static void markLiveGiven() {
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("liveEntity", prefsMode()).edit();
		editor.putBoolean("2081", true);
		editor.apply();
	}
	public static boolean isLiveGiven(){
		return getAppContext().getSharedPreferences("liveEntity", prefsMode()).getBoolean("2081", false);
	}
	/**
	 * Set when a login or registration finishes and the main screen is about to open; the main
	 * screen clears it with resetLoginPrefs once it has handled the login.
	 */
	public static void setJustLoggedIn(Context context) {
		context = getContext(context);
		context.getSharedPreferences("data", prefsMode()).edit().putBoolean("just_logged_in", true).commit();
	}

	/**
	 * Writes false through the application context, so it needs no Context argument.
	 */
	public static void resetLoginPrefs() {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putBoolean("just_logged_in", false).commit();
	}

	public static void setLoginState(int state) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putInt("login_state", state).commit();
	}

	/**
	 * True while notice settings are being uploaded from the web page.
	 */
	public static void setNoticeSyncing(Context context, boolean syncing) {
		context = getContext(context);
		// Stored in "mySetting" under "notice_syncing", committed at once.
		context.getSharedPreferences("mySetting", prefsMode()).edit().putBoolean("notice_syncing", syncing).commit();
	}

	/**
	 * Nickname and avatar of the WeChat (or other third-party) account the user signed in with.
	 */
	public static void saveWeixinUserInfo(Context context, String nickname, String avatar) {
		context = getContext(context);
		// Nickname and avatar are written in one chained commit into "UserMsg"; clearUserMsg
		// leaves these two keys in place.
		context.getSharedPreferences("UserMsg", prefsMode()).edit().putString("weixinNickname", nickname)
				.putString("weixinAvatar", avatar).commit();
	}

	/**
	 * False when there is no connectivity service, no active network, or the active network is not
	 * connected.
	 */
	public static boolean isNetworkReady(Context context) {
		context = getContext(context);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Keyed by uid, so each account on the device is marked on its own.
	 */
	public static void setRegisteredUser(long uid, boolean registered) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putBoolean("registered_" + uid, registered).commit();
	}

	public static boolean isRegisteredUser(Context context) {
		context = getContext(context);
		// Looks up "registered_" plus the stored uid text, which matches the key setRegisteredUser
		// builds from the long, e.g. 42 gives "registered_42". With no uid stored the key is
		// "registered_".
		return context.getSharedPreferences("data", prefsMode()).getBoolean("registered_" + getUid(context), false);
	}

	public static void saveRealName(CharSequence realName) {
		// A null name is stored as an empty string.
		getAppContext().getSharedPreferences("UserMsg", prefsMode()).edit()
				.putString("realName", realName == null ? "" : realName.toString()).commit();
	}

	public static void setNeedRefresh(boolean refresh) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putBoolean("need_refresh", refresh).commit();
	}

	public static void setLatestCouponSeq(int seq) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putInt("latest_coupon_seq", seq).commit();
	}

	/**
	 * Whether the free-minutes welfare dialog has been shown once.
	 */
	public static boolean isWelfareShown(Context context) {
		context = getContext(context);
		return context.getSharedPreferences("mySetting", prefsMode()).getBoolean("welfare_shown", false);
	}

	public static void setWelfareShown(Context context, boolean shown) {
		context = getContext(context);
		context.getSharedPreferences("mySetting", prefsMode()).edit().putBoolean("welfare_shown", shown).commit();
	}

	/**
	 * Data sync runs unless it was turned off; a new profile turns it on until it has been saved.
	 */
	public static boolean isSyncEnabled(Context context) {
		context = getContext(context);
		return context.getSharedPreferences("data", prefsMode()).getBoolean("need_sync", true);
	}

	public static void setNeedSync(Context context, boolean needSync) {
		context = getContext(context);
		context.getSharedPreferences("data", prefsMode()).edit().putBoolean("need_sync", needSync).commit();
	}

	public static void setLastPushId(Context context, int pushId) {
		context = getContext(context);
		context.getSharedPreferences("data", prefsMode()).edit().putInt("last_push_id", pushId).commit();
	}

	/**
	 * Writes under a caller-chosen key in "data", so the key must not collide with the fixed keys
	 * used elsewhere in that file.
	 */
	public static void setReserveWishDate(String key, String date) {
		getAppContext().getSharedPreferences("data", prefsMode()).edit().putString(key, date).commit();
	}

	public static void setBirthdayAdded(Context context, boolean added) {
		context = getContext(context);
		context.getSharedPreferences("data", prefsMode()).edit().putBoolean("birthday_added", added).commit();
	}

	public static void clearRecruitMark() {
		// Removes the whole "recruit" set; the next addRecruit starts from an empty set.
		getAppContext().getSharedPreferences("data", prefsMode()).edit().remove("recruit").commit();
	}

	/**
	 * How many times the tarot intro has been shown; setTarotIntroShown(true) counts one more.
	 */
	public static int getTarotDrawCount(Context context) {
		context = getContext(context);
		return context.getSharedPreferences("data", prefsMode()).getInt("tarot_intro_count", 0);
	}

	public static void setTarotIntroShown(Context context, boolean shown) {
		context = getContext(context);
		SharedPreferences info = context.getSharedPreferences("data", prefsMode());
		// Reads the count and writes it back plus 1 when shown is true; false commits the
		// unchanged value, so 2 stays 2.
		info.edit().putInt("tarot_intro_count", info.getInt("tarot_intro_count", 0) + (shown ? 1 : 0)).commit();
	}

	public static boolean isAllowWhoRememberMe(Context context) {
		context = getContext(context);
		// Defaults to true, so the permission is granted until the user turns it off.
		return context.getSharedPreferences("mySetting", prefsMode()).getBoolean("allow_who_remember_me", true);
	}

	public static void setAllowWhoRememberMe(Context context, boolean allow) {
		context = getContext(context);
		context.getSharedPreferences("mySetting", prefsMode()).edit().putBoolean("allow_who_remember_me", allow).commit();
	}

	/**
	 * A null context falls back to the application context from MyApplication, so most methods
	 * here accept null; clearWebAlarms, getPostIds, setPostIds, getBillMonth and setBillMonth call
	 * the context directly and do not.
	 */
	private static Context getContext(Context context) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		return context;
	}
}
