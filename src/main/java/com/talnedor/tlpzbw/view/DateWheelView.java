/*
 * Fills a WheelView with solar or lunar year, month and day labels from DateOptionsProvider, each
 * list wrapped in an ArrayWheelAdapter. The WithDefault variants then select the index for a given
 * date. The getters turn the selected index back into a value: index 0 means year 1902 or month or
 * day 1. getLunarMonthWithLeap maps the leap slot to the negated month. Every getter reads
 * whatever index is current, so the matching list must be loaded first.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talnedor.app.adapter.ArrayWheelAdapter;
import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.app.utils.DateOptionsProvider;

/**
 * 时间段滚轮，自定义各个时间段的显示
 */
public class DateWheelView extends WheelView {

    public DateWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateWheelView(Context context) {
        super(context);
    }
    //*******************公历时间段begin*****************************
    public void setSolarYears() {
        String[] array = DateOptionsProvider.getYearOptions();
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setSolarYearWithDefault(int y) {
        setSolarYears();
        // Year 1902 is index 0 both ways, so 2000 selects index 98 and getCurrentYear turns 98
        // back into 2000.
        int pos = y - 1902;
        setCurrentItem(pos);
    }

    public void setSolarMonths() {
        String[] array = DateOptionsProvider.getMonthOptions();

        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setSolarMonthWithDefault(int m) {
        setSolarMonths();
        // Months are 1-based, so month 1 is index 0.
        setCurrentItem(m - 1);
    }

    public void setSolarDaysInMonth(int year, int month) {
        String[] array = DateOptionsProvider.getDayOptions(year, month);
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setSolarDateWithDefault(int y, int m, int d) {
        setSolarDaysInMonth(y, m);
        // Clamps the day to the value from CalendarUtils.getSolarDaysInMonth(y, m); if that is 30
        // and d is 31, index 29 is chosen.
        int pos = CalendarUtils.getSolarDaysInMonth(y, m);
        pos = Math.min(pos, d);
        setCurrentItem(pos - 1);
    }

    public void setSolarDay(int day) {
        String[] array = DateOptionsProvider.getLunarDayOptions(day);
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setSolarDayWithDefault(int day, int max) {
        String[] array = DateOptionsProvider.getLunarDayOptions(day);
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
        // The day argument shapes the list while max picks the selection, clamped to the list
        // length; e.g. 30 entries and max 31 give index 29.
        setCurrentItem(Math.min(array.length, max) - 1);
    }
    //*********************************公历时间段end*************************
    //*********************************农历时间段begin***********************
    public void setLunarYears() {
        String[] array = DateOptionsProvider.getLunarYearOptions();
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setLunarYearWithDefault(int y) {
        setLunarYears();
        int pos = y - 1902;
        setCurrentItem(pos);
    }

    public void setLunarMonth(int lunarYear) {
        String[] array = DateOptionsProvider.getLunarMonthOptions(lunarYear);

        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setLunarMonthOfYearWithDefault(int lunarYear, int month) {
        setLunarMonth(lunarYear);
        // The month goes through adjustLeapMonthIndex so it lines up with that year's list, which
        // getLunarMonthWithLeap shows to hold a leap slot right after the leap month.
        int idx = DateOptionsProvider.adjustLeapMonthIndex(lunarYear, month);
        setCurrentItem(idx - 1);
    }

    public void setLunarDaysInMonth(int year, int month) {
        String[] array = DateOptionsProvider.getLunarDayNamesForMonth(year, month);
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setLunarMonths() {
        String[] array = DateOptionsProvider.getLunarMonthNames();
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setLunarMonthWithDefault(int m) {
        setLunarMonths();
        setCurrentItem(m - 1);
    }

    public void setLunarDays() {
        String[] array = DateOptionsProvider.getLunarDayNames();
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
    }

    public void setLunarDayWithDefault(int d) {
        setLunarDays();
        setCurrentItem(d - 1);
    }

    public void setLunarDateWithDefault(int y, int m, int d) {
        String[] array = DateOptionsProvider.getLunarDayNamesForMonth(y, m);
        ArrayWheelAdapter<String> cur = new ArrayWheelAdapter<>(array);
        setAdapter(cur);
        // Clamps the day to the list length, so d = 30 in a 29-entry list selects index 28.
        setCurrentItem(Math.min(d, array.length) -1);
    }

    //*********************************农历时间段end************************

    //*******************************获取当前选中的时间*********************
    public int getCurrentYear() {
        // Inverse of the 1902 offset used by the year setters.
        return getCurrentItem() + 1902;
    }

    public int getCurrentMonth() {
        return getCurrentItem() + 1;
    }

    public int getCurrentDay() {
        return getCurrentItem() + 1;
    }

    public int getLunarMonthWithLeap(int year) {
        //闰月 3
        //滚轮 1 2 3 4 5
        int tag = CalendarUtils.getLeapMonth(year);
        // With leap month 3, positions 1 to 3 return 1 to 3, position 4 is the leap slot and
        // returns -3, and position 5 returns 4; with tag 0 the position comes back unchanged.
        int pos = getCurrentItem() + 1;
        if (tag == 0) {//平年
            return pos;
        } else {
            if (pos == tag + 1) {//闰之条
                return -1 * tag;
            } else {
                if (pos <= tag) {
                    return pos;
                } else {//大于闰月判断
                    return pos - 1;
                }
            }
        }
    }
}
