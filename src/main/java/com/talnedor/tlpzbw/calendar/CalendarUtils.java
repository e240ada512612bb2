package com.talnedor.tlpzbw.calendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 公历、农历换算表与工具。农历数据覆盖 1900–2100 年；农历 1900 年正月初一为公历 1900-01-31。
 */
public class CalendarUtils {

	/**
	 * 每年一项：低 4 位为闰月月份（0 为无闰月），第 5–16 位（0x8000 起向右）为 1–12 月大小（1 为 30 天），
	 * 第 17 位（0x10000）为闰月大小。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,// 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,// 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,// 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,// 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,// 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,// 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,// 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,// 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,// 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,// 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,// 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,// 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,// 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,// 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,// 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,// 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,// 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,// 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,// 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,// 2090-2099
			0x0d520 // 2100
	};

	/**
	 * 二十四节气距小寒的分钟数，自小寒起按公历年内顺序，与 EventType 的 1–24 对应。
	 */
	private static final int[] TERM_MINUTES = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149,
			195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224,
			483532, 504758};

	private static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
			"芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

	private static final int[] SOLAR_MONTH_DAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	public static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	public static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	public static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

	private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	// 每月中换到下一个星座的日期
	private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	public static final String[] lunarMonthNames = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"冬月", "腊月"};

	public static final String[] lunarDayNames = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六",
			"廿七", "廿八", "廿九", "三十"};

	public static final String[] LUNAR_MONTHS = lunarMonthNames;

	public static final String[] LUNAR_DAYS = lunarDayNames;

	public static final String[] MONTH_NAMES = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"十一月", "十二月"};

	// weekdayIndex 为 0 时是星期日
	public static final String[] WEEKDAY_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	// ---------------------------------------------------------------- 公历

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public static int daysInYear(int year) {
		return isLeapYear(year) ? 366 : 365;
	}

	public static int daysInMonth(int year, int month) {
		if (month < 1 || month > 12) return 0;
		if (month == 2 && isLeapYear(year)) return 29;
		return SOLAR_MONTH_DAYS[month - 1];
	}

	public static int getDaysInMonth(int year, int month) {
		return daysInMonth(year, month);
	}

	public static int getSolarDaysInMonth(int year, int month) {
		return daysInMonth(year, month);
	}

	public static int getSolarMonthDays(int year, int month) {
		return daysInMonth(year, month);
	}

	public static int lastDayOfMonth(int year, int month) {
		return daysInMonth(year, month);
	}

	/**
	 * 不看年份时某月最多的天数（二月为 29 天）。
	 */
	public static int getLunarMonthDays(int month) {
		if (month == 2) return 29;
		return daysInMonth(2001, month);
	}

	/**
	 * 一年中的第几天，1 月 1 日为 1。
	 */
	public static int dayOfYear(int year, int month, int day) {
		int days = day;
		for (int m = 1; m < month; m++) {
			days += daysInMonth(year, m);
		}
		return days;
	}

	/**
	 * 日期字符串（yyyy-MM-dd、--MM-dd 或 yyyyMMdd）中的日；无法解析时为 -1。
	 */
	public static int dayNumberOf(String date) {
		if (date == null) return -1;
		String s = date.trim();
		try {
			int dash = s.lastIndexOf('-');
			if (dash >= 0) return Integer.parseInt(s.substring(dash + 1).trim());
			if (s.length() == 8) return Integer.parseInt(s.substring(6));
		} catch (NumberFormatException e) {
			return -1;
		}
		return -1;
	}

	// ---------------------------------------------------------------- 农历

	private static int lunarInfo(int year) {
		if (year < 1900 || year > 2100) return 0;
		return LUNAR_INFO[year - 1900];
	}

	/**
	 * 该农历年的闰月月份，无闰月时为 0。
	 */
	public static int leapMonth(int year) {
		return lunarInfo(year) & 0xf;
	}

	public static int getLeapMonth(int year) {
		return leapMonth(year);
	}

	private static int leapMonthDays(int year) {
		if (leapMonth(year) == 0) return 0;
		return (lunarInfo(year) & 0x10000) != 0 ? 30 : 29;
	}

	// 第 month 个（不含闰月）农历月的天数
	private static int regularMonthDays(int year, int month) {
		return (lunarInfo(year) & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int lunarYearDays(int year) {
		int sum = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((lunarInfo(year) & bit) != 0) sum++;
		}
		return sum + leapMonthDays(year);
	}

	/**
	 * month 为计入闰月后的序号（1–13）：闰四月之年 5 为闰四月、6 为五月。超出该年月数时为 0。
	 */
	public static int daysInLunarMonth(int year, int month) {
		if (year < 1900 || year > 2100) return 0;
		int leap = leapMonth(year);
		int count = leap == 0 ? 12 : 13;
		if (month < 1 || month > count) return 0;
		if (leap == 0 || month <= leap) return regularMonthDays(year, month);
		if (month == leap + 1) return leapMonthDays(year);
		return regularMonthDays(year, month - 1);
	}

	public static int getLunarMonthDays(int year, int month) {
		return daysInLunarMonth(year, month);
	}

	public static int getLunarDaysInMonth(int year, int month) {
		return daysInLunarMonth(year, month);
	}

	/**
	 * 公历 year 年 1 月 1 日到农历 year 年正月初一的天数（正月初一的 dayOfYear 减 1）。
	 */
	public static int lunarNewYearOffset(int year) {
		if (year < 1900 || year > 2100) return 0;
		// 农历 1900 年正月初一是公历 1900-01-31
		int offset = 30;
		for (int y = 1900; y < year; y++) {
			offset += lunarYearDays(y) - daysInYear(y);
		}
		return offset;
	}

	public static int getLunarNewYearOffset(int year) {
		return lunarNewYearOffset(year);
	}

	/**
	 * month 为负时是闰月，如 -4 为“闰四月”。
	 */
	public static String getLunarMonthName(int month) {
		int m = Math.abs(month);
		if (m < 1 || m > 12) return "";
		return (month < 0 ? "闰" : "") + lunarMonthNames[m - 1];
	}

	public static String formatLunarMonthDay(int month, int day) {
		if (day < 1 || day > 30) return getLunarMonthName(month);
		return getLunarMonthName(month) + lunarDayNames[day - 1];
	}

	public static String formatLunarDate(int year, int month, int day) {
		return year + "年" + formatLunarMonthDay(month, day);
	}

	/**
	 * 农历日期的名称：干支生肖年加月日，如“甲辰龙年正月初一”。
	 */
	public static String festivalName(int year, int month, int day) {
		return getYearName(year) + "年" + formatLunarMonthDay(month, day);
	}

	public static String getGanzhiYear(int year) {
		int i = ((year - 4) % 60 + 60) % 60;
		return STEMS[i % 10] + BRANCHES[i % 12];
	}

	public static String getYearName(int year) {
		return getGanzhiYear(year) + ANIMALS[((year - 4) % 12 + 12) % 12];
	}

	// ---------------------------------------------------------------- 节气

	/**
	 * 某年第 n 个节气（0 为小寒）所在的公历日（北京时间）。
	 */
	private static int termDay(int year, int n) {
		long base = -2208549300000L; // 1900-01-06 02:05 UTC，1900 年小寒
		long millis = (long) (31556925974.7 * (year - 1900)) + TERM_MINUTES[n] * 60000L + base;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTimeInMillis(millis);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 当月第一个节气（“节”）的日，如 2 月的立春。
	 */
	public static int firstJieQiDay(int year, int month) {
		return termDay(year, (month - 1) * 2);
	}

	/**
	 * 当月第二个节气（“气”）的日，如 2 月的雨水。
	 */
	public static int secondJieQiDay(int year, int month) {
		return termDay(year, (month - 1) * 2 + 1);
	}

	/**
	 * 该日的节气序号（0 为小寒，23 为冬至），不是节气时为 -1。
	 */
	public static int getSolarTermIndex(int year, int month, int day) {
		if (month < 1 || month > 12) return -1;
		if (firstJieQiDay(year, month) == day) return (month - 1) * 2;
		if (secondJieQiDay(year, month) == day) return (month - 1) * 2 + 1;
		return -1;
	}

	public static String jieQiName(int year, int month, int day) {
		int index = getSolarTermIndex(year, month, day);
		return index == -1 ? "" : TERM_NAMES[index];
	}

	// ---------------------------------------------------------------- 生肖、星座

	/**
	 * 生肖。byLichun 为 true 时以立春换年，否则以春节（农历正月初一）换年。
	 */
	public static String getZodiac(SolarDate solar, boolean byLichun) {
		if (solar == null) return "";
		int year = solar.getYear();
		if (byLichun) {
			int lichun = firstJieQiDay(year, 2);
			if (solar.getMonth() < 2 || (solar.getMonth() == 2 && solar.getDay() < lichun)) year--;
		} else {
			LunarDate lunar = solar.toLunar();
			if (lunar != null) {
				year = lunar.getYear();
			} else if (dayOfYear(year, solar.getMonth(), solar.getDay()) <= lunarNewYearOffset(year)) {
				year--;
			}
		}
		return ANIMALS[((year - 4) % 12 + 12) % 12];
	}

	public static String getConstellation(int month, int day) {
		if (month < 1 || month > 12) return "";
		return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
	}
}
