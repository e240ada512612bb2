/*
 * Persists analytics state in two private SharedPreferences files: one holds the current session's
 * fields, and the other holds user profile values, the device token and the first-boot flag. Each
 * method opens the file by name on every call, so callers need only a Context and no instance.
 * Every write uses commit, which finishes the disk write before returning.
 */
package com.talnedor.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnedor.analytics.event.SessionEvent;

public class StatStorage {
    public static void saveSession(Context context, SessionEvent session) {
        // Writes every session field in one edit, so a later loadSession sees them together.
        final SharedPreferences.Editor editor = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE).edit();
        editor.putString("session_id", session.sessionId);
        editor.putString("start_time", session.startTime);
        editor.putLong("start_millis", session.startMillis);
        editor.putString("end_time", session.endTime);
        editor.putLong("end_millis", session.endMillis);
        editor.putString("activities", session.activities);

        editor.commit();
    }

    /**
     * Updates only the end stamps and leaves id, start and activities as saveSession stored them.
     * They are loadable only if a session id was saved earlier, because loadSession requires one.
     */
    public static void saveSessionEnd(Context context, String endTimestamp, long endTime) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE).edit();
        editor.putString("end_time", endTimestamp);
        editor.putLong("end_millis", endTime);
        editor.commit();
    }

    public static SessionEvent loadSession(Context context) {
        SessionEvent session = null;
        final SharedPreferences preferences = context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE);
        String sessionID = preferences.getString("session_id", "");
        // A missing or empty id means no saved session, and null is returned. Otherwise absent
        // fields fall back to empty strings and 0, so an unended session loads with endMillis 0
        // and a zero duration.
        if (!TextUtils.isEmpty(sessionID)) {
            session = new SessionEvent();
            session.sessionId = sessionID;
            session.startTime = preferences.getString("start_time", "");
            session.startMillis = preferences.getLong("start_millis", 0L);
            session.endTime = preferences.getString("end_time", "");
            session.endMillis = preferences.getLong("end_millis", 0L);
            session.activities = preferences.getString("activities", "");

        }
        return session;
    }

    public static void clearSession(Context context) {
        // Clears the whole session file, so the next loadSession returns null.
        context.getSharedPreferences("octinn_stat_session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static int getBirthYear(Context context) {
        // Profile getters return -1 for a key that was never written, matching DeviceInfo's unset
        // default.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_year", -1);
    }

    public static void setBirthYear(Context context, int y) {
        // Stores the value as given with no range check; the other profile setters behave the same
        // way.
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_year", y).commit();
    }

    public static int getBirthMonth(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_month", -1);
    }

    public static void setBirthMonth(Context context, int m) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_month", m).commit();
    }

    public static int getBirthDay(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_day", -1);
    }

    public static void setBirthDay(Context context, int d) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_day", d).commit();
    }

    public static int getBirthIsLunar(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birth_islunar", -1);
    }

    public static void setBirthIsLunar(Context context, int islunar) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birth_islunar", islunar).commit();
    }

    public static int getGender(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("gender", -1);
    }

    public static void setGender(Context context, int gender) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("gender", gender).commit();
    }

    public static int getUserId(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("userid", -1);
    }

    public static boolean isFirstBoot(Context context) {
        // Returns true until setFirstBoot stores false, so a fresh install reads as first boot.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getBoolean("first_boot", true);
    }

    public static void setFirstBoot(Context context, boolean isFirstBoot) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putBoolean("first_boot", isFirstBoot).commit();
    }

    public static void setUserId(Context context, int userid) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("userid", userid).commit();
    }

    public static int getBirthCount(Context context) {
        // Unlike the other profile values, this count defaults to 0 rather than -1.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getInt("birthcnt", 0);
    }

    public static void setBirthCount(Context context, int cnt) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putInt("birthcnt", cnt)
                .commit();
    }

    public static String getDeviceToken(Context context) {
        // Returns an empty string when no token was saved.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getString("devicetok", "");
    }

    public static void setDeviceToken(Context context, String token) {
        context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).edit().putString("devicetok", token)
                .commit();
    }

    public static String getLatitude(Context context) {
        // Coordinates are read as strings under the lat and lng keys and are empty when absent.
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getString("lat", "");
    }

    public static String getLongitude(Context context) {
        return context.getSharedPreferences("octinn_stat_conf", Context.MODE_PRIVATE).getString("lng", "");
    }

    // cityCode 从 UserMsg 配置中读取
    public static int getCityCode(Context context) {
        // Reads from a different preferences file than the stats config and yields 0 when the key
        // is absent.
        return context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).getInt("cityCode",0);
    }
}
