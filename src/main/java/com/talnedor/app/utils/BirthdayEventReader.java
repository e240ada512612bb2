package com.talnedor.app.utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * 从手机日历读取生日事件：标题含“生日”或 "birthday" 的事件，人名取标题去掉这些字样后的部分，
 * 日期取事件开始日（公历）。
 */
public class BirthdayEventReader {

    public ArrayList<Person> readBirthdayEvents(Activity activity) {
        ArrayList<Person> persons = new ArrayList<Person>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.ALL_DAY},
                    CalendarContract.Events.TITLE + " LIKE ? OR " + CalendarContract.Events.TITLE + " LIKE ?",
                    new String[]{"%生日%", "%birthday%"}, CalendarContract.Events.DTSTART);
        } catch (Exception e) {
            // 没有日历权限
            return persons;
        }
        if (cursor == null) {
            return persons;
        }
        Set<String> names = new HashSet<String>();
        try {
            while (cursor.moveToNext()) {
                String name = nameOf(cursor.getString(0));
                // 重复的年度事件只取一次
                if (StringUtils.isEmpty(name) || cursor.isNull(1) || !names.add(name)) {
                    continue;
                }
                Calendar start = cursor.getInt(2) != 0
                        ? Calendar.getInstance(TimeZone.getTimeZone("UTC")) : Calendar.getInstance();
                start.setTimeInMillis(cursor.getLong(1));
                Person person = new Person();
                person.setTitle(name);
                person.setDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
                person.setLunar(0);
                person.setMediaUrl("calendar");
                persons.add(person);
            }
        } finally {
            cursor.close();
        }
        return persons;
    }

    private static String nameOf(String title) {
        if (title == null) {
            return "";
        }
        return title.replace("的生日", "").replace("生日", "").replaceAll("(?i)'s birthday", "")
                .replaceAll("(?i)birthday", "").trim();
    }
}
