/*
 * Holds a Gregorian year/month/day as plain ints and provides validation, ordering, day/month/year
 * differences, conversion to a LunarDate, next-occurrence search and several string formats. Month
 * lengths, day-of-year numbers and the lunar tables all come from CalendarUtils. The constructor
 * does not validate, so callers use isValid() or isValidDate() when input may be bad. addDays
 * mutates this instance and returns it, so callers who need the original date keep a copy() first.
 */
package com.talnedor.tlpzbw.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 公历日期（年、月、日）。提供有效性校验、比较、间隔计算、农历转换及多种字符串格式化。
 */
public class SolarDate implements Serializable {

    private int year;
    private int month;
    private int day;

    @Override
    public Object clone() {
        return copy();
    }

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static SolarDate today() {
        // Calendar months are 0-based, hence the +1.
        return new SolarDate(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );
    }

    public static boolean isValidDate(int year, int month, int day) {
        if (year < 1) return false;
        if (month < 1 || month > 12) return false;
        if (day < 1 || day > CalendarUtils.daysInMonth(year, month)) return false;
        return true;
    }

    public boolean isValid() {
        return isValidDate(year, month, day);
    }

    public boolean isBefore(SolarDate other) {
        if (other == null) return false;
        return year < other.getYear()
                || (year == other.getYear() && month < other.getMonth())
                || (year == other.getYear() && month == other.getMonth() && day < other.getDay());
    }

    /**
     * Year is ignored: 3/5 is earlier in year than 3/7 of any year.
     */
    public boolean isEarlierInYear(SolarDate other) {
        if (other == null) return false;
        if (month == other.month) return day < other.day;
        return month < other.month;
    }

    public boolean isSameDay(SolarDate other) {
        if (other == null) return false;
        return year == other.getYear() && month == other.getMonth() && day == other.getDay();
    }

    public boolean isAfter(SolarDate other) {
        if (other == null) return false;
        // Because of the null check, isAfter(null) is false, like isBefore(null).
        return !isSameDay(other) && !isBefore(other);
    }

    /**
     * Counts leap years from 1 to y-1. For example, y=2001 gives 2000/4 - 2000/100 + 2000/400 =
     * 500-20+5 = 485.
     */
    private static int countLeapDays(int y) {
        if (y == 0) return 0;
        y--;
        return y / 4 - y / 100 + y / 400;
    }

    public int yearsBetween(SolarDate other) {
        if (other == null) return 0;
        // Whole months divided by 12 truncate toward zero, so 23 months gives 1.
        return monthsBetween(other) / 12;
    }

    /**
     * The result depends only on other and today's date: the full years elapsed since other. For
     * example, other=2000-06-10 and today 2024-03-01 gives 24, reduced to 23 because March 1 comes
     * before June 10.
     */
    public int yearsSince(SolarDate other) {
        if (other == null) return 0;
        int y = today().getYear() - other.getYear();
        if (today().isEarlierInYear(other)) y--;
        return y;
    }

    public int monthsBetween(SolarDate other) {
        if (other == null) return 0;
        int months = (other.year - year) * 12 + other.month - month;
        // A month only counts once its day is reached. For example, this=2024-01-31 and
        // other=2024-03-15 gives 2, then 1 because 15 < 31; negative spans are adjusted the same
        // way toward zero.
        if (months > 0 && other.day < day) months--;
        else if (months < 0 && other.day > day) months++;
        return months;
    }

    public int daysBetween(SolarDate other) {
        // Signed day count from this to other. For example, this=2023-12-31 and other=2024-01-01
        // gives 365 + (490-490) + 1 - 365 = 1.
        if (isSameDay(other) || other == null) return 0;

        return (other.getYear() - getYear()) * 365
                + countLeapDays(other.getYear())
                - countLeapDays(getYear())
                + CalendarUtils.dayOfYear(other.getYear(), other.getMonth(), other.getDay())
                - CalendarUtils.dayOfYear(getYear(), getMonth(), getDay());
    }

    public String toChineseString() {
        return String.format("%04d年%02d月%02d日", year, month, day);
    }

    public String toDotString() {
        // Not zero-padded, e.g. "2024.3.5".
        return year + "." + month + "." + day;
    }

    public String toIsoString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    public String toMonthDayString() {
        return String.format("%02d月%02d日", month, day);
    }

    public LunarDate toLunar() {
        // Returns null for an invalid date or one outside the range bounded by the two fixed
        // dates, where the lunar tables apply.
        if (!isValid() || isBefore(new SolarDate(1901, 12, 19)) || isAfter(new SolarDate(2051, 2, 10))) {
            return null;
        }

        int d = CalendarUtils.dayOfYear(year, month, day);
        int resultYear = year;
        // lunarNewYearOffset is used as the number of days of the solar year before lunar new
        // year, since day offset+1 yields lunar day 1. Earlier days belong to the previous lunar
        // year, so d is re-counted from that year's January 1 by adding its 365 or 366 days.
        if (d <= CalendarUtils.lunarNewYearOffset(year)) {
            resultYear--;
            d += 365;
            if (CalendarUtils.isLeapYear(resultYear)) d++;
        }

        int newYearOffset = CalendarUtils.lunarNewYearOffset(resultYear);
        int resultMonth;
        int monthBase = newYearOffset;
        // Up to 13 months are walked because a year with a leap month has 13; resultDay ends up
        // 1-based.
        for (resultMonth = 1; resultMonth <= 13; resultMonth++) {
            int monthLen = CalendarUtils.daysInLunarMonth(resultYear, resultMonth);
            if (d <= monthBase + monthLen) break;
            monthBase += monthLen;
        }
        int resultDay = d - monthBase;

        int leap = CalendarUtils.leapMonth(resultYear);
        // Months after the leap slot shift down by one, and the slot right after leap is the leap
        // month, shown negated. For example, with leap=4, resultMonth 5 becomes -4 and 6 becomes
        // 5.
        int displayMonth = (leap == 0 || resultMonth <= leap) ? resultMonth : (resultMonth - 1);
        if (leap != 0 && resultMonth > leap && displayMonth == leap) {
            displayMonth = -displayMonth;
        }

        return new LunarDate(resultYear, displayMonth, resultDay);
    }

    /**
     * Advances year by year until month/day exists. The loop also stops once thisYear exceeds
     * 2045, even if the date is still invalid. If day+maxAdvanceDays is valid instead, day is
     * reduced by exactly 1; e.g. Feb 29 in 2023 with -1 returns 2023-02-28.
     */
    public static SolarDate nextOccurrence(int month, int day, int thisYear, int maxAdvanceDays) {
        int bias = 0;
        while (true) {
            if (isValidDate(thisYear, month, day) || thisYear > 2045) break;
            if (maxAdvanceDays == 0 || !isValidDate(thisYear, month, day + maxAdvanceDays)) {
                thisYear += 1;
            } else {
                bias = 1;
                break;
            }
        }
        return new SolarDate(thisYear, month, day - bias);
    }

    public SolarDate copy() {
        return new SolarDate(year, month, day);
    }

    /**
     * Mutates this date and returns it. For example, 2023-12-30 plus 5 gives day 369, minus 365
     * gives 4 in 2024, i.e. 2024-01-04; 2024-01-01 minus 1 hits the day-0 case and becomes
     * 2023-12-31.
     */
    public SolarDate addDays(int delta) {
        int resultYear = year;
        int resultMonth = month;
        int resultDay = delta + CalendarUtils.dayOfYear(year, month, day);

        if (resultDay == 0) {
            resultYear--;
            resultMonth = 12;
            resultDay = 31;
            year = resultYear;
            month = resultMonth;
            day = resultDay;
            return this;
        }

        if (resultDay > 0) {
            while (resultDay > CalendarUtils.daysInYear(resultYear)) {
                resultDay -= CalendarUtils.daysInYear(resultYear);
                resultYear++;
            }
        } else {
            // Day 0 of a year is the last day of the previous year
            while (resultDay <= 0) {
                resultYear--;
                resultDay += CalendarUtils.daysInYear(resultYear);
            }
        }

        resultMonth = 1;
        // Converts the day-of-year back to a month by peeling off month lengths; e.g. day 60 of
        // 2024 leaves 60-31-29 = 0 after February, so it stops at February 29.
        for (int m = 1; m <= 12; m++) {
            int monthLen = CalendarUtils.daysInMonth(resultYear, m);
            if (resultDay <= monthLen) break;
            resultDay -= monthLen;
            resultMonth++;
        }

        year = resultYear;
        month = resultMonth;
        day = resultDay;
        return this;
    }

    public int weekdayIndex() {
        // Each 365-day year shifts the weekday by one, and each leap day by one more. For example,
        // 2024-01-01 (a Monday) gives (2023 + 490 + 1) % 7 = 1.
        return (year - 1 + countLeapDays(year) + CalendarUtils.dayOfYear(year, month, day)) % 7;
    }

    public String weekdayName() {
        return CalendarUtils.WEEKDAY_NAMES[weekdayIndex()];
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
