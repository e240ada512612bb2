/*
 * Stores and reads an on/off state for each home-page section in AppPrefs, keyed by the TYPE_
 * strings that sectionKey maps from the SECTION_ ints. State 0 means on, 2 means off only on the
 * day it was recorded, and any other value means off. recordSectionState saves the date for state
 * 2 before writing the state. For the famous and history sections it also sends a "dynamicState"
 * statistics event.
 */
package com.talnedor.app.utils;

import com.talnedor.analytics.StatManager;
import com.talnedor.device.StatHelper;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.calendar.SolarDate;

import java.util.HashMap;

/**
 * 首页栏目的开关状态。
 * <p>
 * 结合上次退订的日期，判断栏目当前是否开启。
 */
public class HomeSectionHelper {
    public static String TYPE_FAMOUS = "FAMOUS";
    public static String TYPE_RECOMMEND = "RECOMMEND";
    public static String TYPE_HISTORY = "HISTORY";
    public static String TYPE_TAROT = "TAROT";
    public static String TYPE_ANNI = "ANNI";
    public static String TYPE_FESTIVAL = "FESTIVAL";
    public static String TYPE_LUCKY = "LUCKY";

    public static final int SECTION_FAMOUS_TYPE = 1;
    public static final int SECTION_RECOMMEND_TYPE = 2;
    public static final int SECTION_HISTORY_TYPE = 3;
    public static final int SECTION_TAROT_TYPE = 4;
    public static final int SECTION_ANNI = 5;
    public static final int SECTION_FESTIVAL = 6;

    /**
     * Unknown types keep state 0 and so count as enabled. The day check compares whatever
     * SolarDate.today().getDay() returns with one saved date that all sections share. A state-2
     * write for one section therefore also moves the pause day of every other section stored at 2.
     */
    public static boolean isSectionEnabled(int type) {
        int today = SolarDate.today().getDay();
        int lastSubscribeDate = AppPrefs.getSubscribeDate();

        int state = 0;
        if (type == SECTION_FAMOUS_TYPE) {
            state = AppPrefs.getSubscribeInt(TYPE_FAMOUS, 0);
        } else if (type == SECTION_RECOMMEND_TYPE) {
            state = AppPrefs.getSubscribeInt(TYPE_RECOMMEND, 0);
        } else if (type == SECTION_HISTORY_TYPE) {
            state = AppPrefs.getSubscribeInt(TYPE_HISTORY, 0);
        } else if (type == SECTION_TAROT_TYPE) {
            state = AppPrefs.getSubscribeInt(TYPE_TAROT, 0);
        } else if (type == SECTION_ANNI) {
            state = AppPrefs.getSubscribeInt(TYPE_ANNI, 0);
        } else if (type == SECTION_FESTIVAL) {
            state = AppPrefs.getSubscribeInt(TYPE_FESTIVAL, 0);
        }

        if (state == 2) {
            if (today == lastSubscribeDate) {
                return false; // 今日暂停
            } else {
                return true; // 次日起开启
            }
        } else if (state == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void recordSectionState(int type, int state) {

        String key = sectionKey(type);

        // Saving the date first lets isSectionEnabled treat state 2 as off for the rest of that
        // day only.
        if (state == 2) {
            AppPrefs.saveSubscribeDate();
        }

        //数据统计
        if (type == SECTION_FAMOUS_TYPE || type == SECTION_HISTORY_TYPE) {
            HashMap map = new HashMap();
            map.put("type", type == SECTION_FAMOUS_TYPE ? "famous" : "todayOnHistory");

            // isSectionEnabled runs before the new state is stored, so "status" reflects the
            // previously stored state. When the new state is 2, today's date has already been
            // saved by this point.
            map.put("status", isSectionEnabled(type == SECTION_FAMOUS_TYPE ? SECTION_FAMOUS_TYPE : SECTION_HISTORY_TYPE) ? "1" : "0");
            map.put("time", StatHelper.nowTimestamp());
            map.put("uid", "" + MyApplication.getInstance().getAccount().getUid());
            map.put("udid", StatManager.getInstance().getCommonInfo(MyApplication.getInstance().getApplicationContext()).getUdid());

            StatManager.getInstance().onEventWithMap(MyApplication.getInstance().getApplicationContext(), "dynamicState", "birthdaylite", map);
        }

        AppPrefs.setSubscribeInt(key, state);
    }

    /**
     * Any type without a SECTION_ constant gets "", so recordSectionState would store its state
     * under the empty key; TYPE_LUCKY has no such constant.
     */
    public static String sectionKey(int type) {
        if (type == SECTION_FAMOUS_TYPE) {
            return TYPE_FAMOUS;
        } else if (type == SECTION_RECOMMEND_TYPE) {
            return TYPE_RECOMMEND;
        } else if (SECTION_HISTORY_TYPE == type) {
            return TYPE_HISTORY;
        } else if (SECTION_TAROT_TYPE == type) {
            return TYPE_TAROT;
        } else if (SECTION_ANNI == type) {
            return TYPE_ANNI;
        } else if (SECTION_FESTIVAL == type) {
            return TYPE_FESTIVAL;
        }

        return "";
    }
}
