/*
 * Stores a birthday's date parts with a calendar flag and works out its next occurrence, counted
 * from today or from a given solar target date. computeDayNumber picks the lunar or solar path
 * from dualMode and lunar. Each path converts the stored date into the other calendar when needed,
 * finds the next occurrence through SolarDate.nextOccurrence or LunarDate.findNextDate using
 * direction, and returns the day count. getAbsoluteDay caches that count under a key made of the
 * date fields and today's date, and compareTo sorts on it. Other methods format the date, convert
 * it between calendars in place, and hold a reminder time and a number of advance days.
 */
package com.talnedor.app.entity;

import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;

import java.io.Serializable;

/**
 * A birthday as month and day, with an optional year, in the solar or the lunar calendar.
 * Instances sort by the number of days until their next occurrence. compareTo casts its argument,
 * so it accepts only Birthday objects.
 */
public class Birthday implements Serializable, Comparable<Object> {
	private static final long serialVersionUID = -4143412603702614517L;
	/**
	 * Kept at 0 or 1. setLunar maps any nonzero value to 1, and isLunar tests only for 1.
	 */
	protected int lunar = 0;// 是否是农历
	protected int year;// 年
	protected int month;// 月
	protected int day;// 日

	/**
	 * Passed unchanged to nextOccurrence and findNextDate. The outFlag logic treats 0 specially
	 * and compares it against a lookup with -1.
	 */
	protected int direction = 0;// 日期方向
	// 时间
	protected int totalMinutes;// 总分钟数

	/**
	 * When 1, the lunar and solar next occurrences are both computed and the nearer one is used.
	 * setDualMode forces it to 0 when the year is unknown.
	 */
	protected int dualMode;// 是否双历模式

	protected int remindDays;// 提前提醒天数

	/**
	 * Filled by the first getAbsoluteDay call and then kept. It is computed again when the date
	 * fields or the current day change.
	 */
	private int cachedDayNumber = -1;// 缓存天数，-1表示尚未计算
	private boolean cachedFlag = false;// 缓存标志
	/**
	 * Because the field is transient, it is null after deserialization, so the first
	 * getAbsoluteDay call recomputes even though cachedDayNumber was restored.
	 */
	private transient String cachedKey;// 缓存对应的字段和当天日期

	@Override
	public int compareTo(Object another) {
		return compareDays((Birthday) another);
	}

	public Birthday() {
		year = 0;
		month = 0;
		day = 0;
		totalMinutes = -1;// 默认无提醒时间
	}

	/**
	 * The month is stored as given, even when negative, so hasDate still sees a nonzero month.
	 */
	public Birthday(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		if (month < 0) {
			lunar = 1;// 负数月份视为农历
		}
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** 返回Birthday2 是否处于未完成状态（即月和日其中之一为0） */
	public boolean isIncomplete() {
		return !hasDate();
	}

	/**
	 * 月和日是否都已设置
	 * @return true完整
	 */
	public boolean hasDate() {
		return (month != 0 && day != 0);
	}

	/**
	 * 判断年份是否未知
	 */
	public boolean isYearUnknown() {
		return (year == 3333 || year == 1112 || year == 0);
	}

	/**
	 * lunar为1时是农历
	 */
	public boolean isLunar() {
		return (lunar == 1);
	}

	/**
	 * 0为阳历，非0一律视为农历
	 * @param lunar
	 */
	public void setLunar(int lunar) {
		if (lunar == 0) {
			this.lunar = 0;
		} else {
			this.lunar = 1;
		}
	}

	public int getLunar() {
		return lunar;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setYearIfNonZero(int year) {
		if (year == 0)
			return;
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setMonthIfNonZero(int month) {
		if (month == 0)
			return;
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setDayIfNonZero(int day) {
		if (day == 0)
			return;
		this.day = day;
	}

	public int getHour() {
		// Java integer division and remainder: 1325 gives hour 22 and minute 5. The no-arg default
		// of -1 gives hour 0 and minute -1.
		return this.totalMinutes / 60;
	}

	public int getMinute() {
		return this.totalMinutes % 60;
	}

	public int getTotalMinutes() {
		return this.totalMinutes;
	}

	public void setTotalMinutes(int minutes) {
		totalMinutes = minutes;
	}

	public void setTime(int hour, int minute) {
		totalMinutes = hour * 60 + minute;
	}

	public int getDualMode() {
		return dualMode;
	}

	public void setDualMode(int dualMode) {
		// Both calendar conversions need a year (toSolar and toLunar return null when it is
		// unknown), so dual mode cannot work without one. The year therefore has to be set before
		// calling this.
		if (isYearUnknown())
			this.dualMode = 0;
		else
			this.dualMode = dualMode;
	}

	public int compareDays(Birthday another) {
		// The result is negative when this birthday comes sooner, so an ascending sort puts the
		// nearest birthday first.
		return getAbsoluteDay() - another.getAbsoluteDay();
	}

	public int getAbsoluteDay() {
		String key = cacheKey();
		// The count is recomputed when nothing is cached yet or when a date field, dualMode,
		// direction or today's date has changed since the last computation.
		if (cachedDayNumber == -1 || !key.equals(cachedKey)) {
			DateFlag dFlag = new DateFlag();
			cachedDayNumber = computeDayNumber(null, dFlag);
			cachedFlag = dFlag.isChanged();
			cachedKey = key;
		}
		return cachedDayNumber;
	}

	/**
	 * 返回天数缓存，但是会设置对应标记位的值。
	 */
	public int getAbsoluteDay(DateFlag outFlag) {
		String key = cacheKey();
		if (cachedDayNumber == -1 || !key.equals(cachedKey)) {
			DateFlag dFlag = new DateFlag();
			cachedDayNumber = computeDayNumber(null, dFlag);
			cachedFlag = dFlag.isChanged();
			cachedKey = key;
		}
		// The flag is copied from the cache, so callers get the same flag on a cache hit as on a
		// fresh computation.
		outFlag.setChanged(cachedFlag);
		return cachedDayNumber;
	}

	private String cacheKey() {
		// Because today's date is part of the key, a value cached before midnight is recomputed on
		// the next day.
		SolarDate today = SolarDate.today();
		return year + "/" + month + "/" + day + "/" + lunar + "/" + dualMode + "/" + direction + "/"
				+ today.getYear() + "/" + today.getMonth() + "/" + today.getDay();
	}

	/**
	 * A null targetDate means today. With dualMode 1, a lunar count of 20 against a solar count of
	 * 35 returns 20 with the lunar path's flag. On a tie the solar count and flag are used.
	 */
	public int computeDayNumber(SolarDate targetDate, DateFlag outFlag) {
		if (dualMode == 1) {
			DateFlag flag1 = new DateFlag();
			DateFlag flag2 = new DateFlag();
			int lunarDayCount = computeLunarDayNumber(targetDate, flag1);
			int solarDayCount = computeSolarDayNumber(targetDate, flag2);
			if (lunarDayCount < solarDayCount) {
				if (outFlag != null)
					outFlag.setChanged(flag1.isChanged());
				return lunarDayCount;
			} else {
				if (outFlag != null)
					outFlag.setChanged(flag2.isChanged());
				return solarDayCount;
			}
		} else if (lunar == 1) {
			return computeLunarDayNumber(targetDate, outFlag);
		} else {
			return computeSolarDayNumber(targetDate, outFlag);
		}
	}

	public int getLunarDayNumber() {
		return computeLunarDayNumber(null, null);
	}

	public int getLunarDayNumber(DateFlag outFlag) {
		return computeLunarDayNumber(null, outFlag);
	}

	public int computeLunarDayNumber(SolarDate targetDate, DateFlag outFlag) {
		LunarDate lunarDate = computeLunarDate(targetDate, outFlag);
		if (lunarDate != null) {
			SolarDate sToday = (targetDate == null ? SolarDate.today() : targetDate);
			return sToday.daysBetween(lunarDate.toSolar());
		} else {
			// 9999 is used when no date can be computed, so compareDays places such entries after
			// any with a smaller count.
			return 9999;
		}
	}

	public int getSolarDayNumber() {
		return computeSolarDayNumber(null, null);
	}

	public int getSolarDayNumber(DateFlag outFlag) {
		return computeSolarDayNumber(null, outFlag);
	}

	public int computeSolarDayNumber(SolarDate targetDate, DateFlag outFlag) {
		SolarDate solarDate = computeSolarDate(targetDate, outFlag);
		if (solarDate != null) {
			SolarDate sToday = (targetDate == null ? SolarDate.today() : targetDate);
			return sToday.daysBetween(solarDate);
		} else {
			return 9999;
		}
	}

	/**
	 * 农历日期是否比阳历日期更靠近today
	 */
	public boolean isLunarEarlier() {
		if (dualMode == 1) {
			int lunarDays = getLunarDayNumber();
			int solarDays = getSolarDayNumber();
			return (lunarDays < solarDays ? true : false);
		} else {
			return lunar == 1;
		}
	}

	public SolarDate getSolarDate() {
		return computeSolarDate(null, null);
	}

	public SolarDate getSolarDate(DateFlag outFlag) {
		return computeSolarDate(null, outFlag);
	}

	public SolarDate computeSolarDate(SolarDate targetDate, DateFlag outFlag) {
		if (!hasDate())
			return null;

		// 未知年份的农历时间，直接响应为空
		if (isYearUnknown() && this.lunar == 1)
			return null;

		int wantMonth = this.month;
		int wantDay = this.day;

		if (this.lunar == 1) {// 农历日期先转为阳历
			// The lunar birth date is converted using its stored year, and the resulting solar
			// month and day are then looked up each year.
			SolarDate date2 = toSolar();
			wantMonth = date2.getMonth();
			wantDay = date2.getDay();
		}

		if (targetDate == null)
			targetDate = SolarDate.today();

		SolarDate solarDate = SolarDate.nextOccurrence(wantMonth, wantDay, targetDate.getYear(), direction);

		// If this year's occurrence has already passed the target, the lookup repeats for the
		// following year, so the result is never before the target.
		if (solarDate.isBefore(targetDate)) {
			solarDate = SolarDate.nextOccurrence(wantMonth, wantDay, targetDate.getYear() + 1, direction);
		}
		// The flag is only ever set to true, never cleared, so callers pass a fresh DateFlag.
		if (outFlag != null) {
			// 计算出的日期和输入的日不一致
			if (wantDay != solarDate.getDay()) {
				outFlag.setChanged(true);
			} else {
				// 与仅向前方向计算的结果比较
				if (direction == 0) {
					// The same search is repeated with direction -1, including the roll into the
					// next year. If that gives a different day, the default direction shifted the
					// date, and the flag is set.
					SolarDate directionBefore = SolarDate.nextOccurrence(wantMonth, wantDay, targetDate.getYear(), -1);
					if (directionBefore.isBefore(targetDate)) {
						directionBefore = SolarDate.nextOccurrence(wantMonth, wantDay, targetDate.getYear() + 1, -1);
					}
					if (!solarDate.isSameDay(directionBefore)) {
						outFlag.setChanged(true);
					}
				}

			}
		}

		return solarDate;
	}

	public LunarDate getLunarDate() {
		return computeLunarDate(null, null);
	}

	public LunarDate getLunarDate(DateFlag outFlag) {
		return computeLunarDate(null, outFlag);
	}

	public LunarDate computeLunarDate(SolarDate targetDate, DateFlag outFlag) {
		if (!hasDate())
			return null;

		// 未知年份的阳历时间，直接响应为空
		if (isYearUnknown() && this.lunar != 1)
			return null;

		int wantMonth = this.month;
		int wantDay = this.day;

		// A solar birthday is looked up through the lunar month and day of its birth date, which
		// is why an unknown solar year returned null above.
		if (this.lunar != 1) {// 阳历日期先转为农历
			LunarDate date2 = toLunar();
			wantMonth = date2.getMonth();
			wantDay = date2.getDay();
		}

		LunarDate lTargetDate = null;
		if (targetDate == null) {
			lTargetDate = LunarDate.today();
		} else {
			lTargetDate = targetDate.toLunar();
		}
		LunarDate lunarDate = LunarDate.findNextDate(wantMonth, wantDay, lTargetDate.getYear(), direction);
		// The lookup moves to the next lunar year only when the found date is the target day
		// itself.
		if (lunarDate.sameDayAs(lTargetDate)) {
			lunarDate = LunarDate.findNextDate(wantMonth, wantDay, lTargetDate.getYear() + 1, direction);
		}

		if (outFlag != null) {
			// 计算出的日期和输入的日不一致
			if (wantDay != lunarDate.getDay()) {
				outFlag.setChanged(true);
			} else {
				// 与仅向前方向计算的结果比较
				if (direction == 0) {
					LunarDate directionBefore = LunarDate.findNextDate(wantMonth, wantDay, lTargetDate.getYear(), -1);
					if (directionBefore.sameDayAs(lTargetDate)) {
						directionBefore = LunarDate.findNextDate(wantMonth, wantDay, lTargetDate.getYear() + 1, -1);
					}
					if (!lunarDate.isSameDate(directionBefore)) {
						outFlag.setChanged(true);
					}
				}

			}
		}

		return lunarDate;
	}

	public int distanceTo(Birthday another) {
		if (another == null)
			return 0;
		// The distance counts months, plus one in certain day cases. This birthday at month 3 day
		// 10 and another one year later at month 5 day 20 gives 12+5-3=14. The other date is later
		// and has the larger day, so the result is 15.
		int distance = (another.getYear() - year) * 12;
		distance += another.month;
		distance -= this.month;
		distance = Math.abs(distance);
		if (toSolar().isBefore(another.toSolar()) && another.day > this.day) {
			distance++;
		} else if (toSolar().isAfter(another.toSolar()) && this.day > another.day) {
			distance++;
		} else if (this.isLastDayOfMonth() && another.isLastDayOfMonth()) {// 两者都是月末时也加一
			distance++;
		}
		return distance;
	}

	public boolean isLastDayOfMonth() {
		int last = CalendarUtils.lastDayOfMonth(year, month);
		return day == last;
	}

	public SolarDate toSolar() {
		// A null result means the year is unknown, and callers such as getWeekday and getDaysUntil
		// return -1 for it.
		if (isYearUnknown())
			return null;
		if (this.lunar == 1) {
			LunarDate lunarDate = new LunarDate(this.year, this.month, this.day);
			return lunarDate.toSolar();
		} else {
			return new SolarDate(this.year, this.month, this.day);
		}
	}

	public LunarDate toLunar() {
		if (isYearUnknown())
			return null;
		if (this.lunar == 1) {
			LunarDate lunarDate = new LunarDate(this.year, this.month, this.day);
			return lunarDate;
		} else {
			SolarDate solarDate = new SolarDate(this.year, this.month, this.day);
			return solarDate.toLunar();
		}
	}

	public int getWeekday() {
		int resWeekday = -1;
		SolarDate date = toSolar();
		if (date == null)
			return -1;
		resWeekday = date.weekdayIndex();
		return resWeekday;
	}

	/**
	 * 将本命阳历日期和下一个阳历日期比较，负数取0，年份未知时返回-1
	 */
	public int getDaysUntil() {
		int solarModeDays = -1;
		SolarDate date = toSolar();
		if (date == null)
			return -1;
		// The value is date.yearsBetween from the birth date to the next solar occurrence, and
		// negative results are clamped to 0.
		solarModeDays = date.yearsBetween(getSolarDate());
		if (solarModeDays < 0)
			solarModeDays = 0;
		return solarModeDays;
	}
	
	public int getLunarDaysUntil() {
		int lunarModeDays = -1;
		LunarDate lunarDate = toLunar();
		if (lunarDate == null)
			return -1;
		lunarModeDays = lunarDate.diffDays(getLunarDate()); 
		if (lunarModeDays < 0)
			lunarModeDays = 0;
		return lunarModeDays;
	}

	/**
	 * 生日的日期显示，月和日不补零
	 */
	public String getDisplayDate() {
		return formatDate(false);
	}

	public String formatDate(boolean useLeadingZero) {
		// 如果有多历时间，综合比较阳历和农历的日期距离，选取较近的形式
		if (isLunarEarlier()) {
			if (lunar == 1) {
				return CalendarUtils.formatLunarMonthDay(this.month, this.day);
			} else {
				LunarDate lunarDate = getLunarDate();
				return CalendarUtils.formatLunarMonthDay(lunarDate.getMonth(), lunarDate.getDay());
			}
		} else {
			if (this.lunar == 1) {
				SolarDate solarDate = getSolarDate();
				if (useLeadingZero) {
					return String.format("%02d月%02d日", solarDate.getMonth(), solarDate.getDay());
				} else {
					return String.format("%d月%d日", solarDate.getMonth(), solarDate.getDay());
				}
			} else {
				if (useLeadingZero) {
					return String.format("%02d月%02d日", this.month, this.day);
				} else {
					return String.format("%d月%d日", this.month, this.day);
				}

			}
		}
	}

	/**
	 * 按农历日期获取对应的名称
	 */
	public String getFestivalName() {
		if (lunar == 1) {
			return CalendarUtils.festivalName(year, month, day);
		}
		// A solar birthday needs a known year to be converted to lunar, so an unknown year yields
		// an empty name.
		if (isYearUnknown())
			return "";
		LunarDate lunarDate = toLunar();
		if (lunarDate == null) {
			return "未知";
		}
		return CalendarUtils.festivalName(lunarDate.getYear(), lunarDate.getMonth(), lunarDate.getDay());
	}

	public String getChineseDate() {
		if (!hasDate())
			return "";
		if (this.lunar == 1) {
			if (isYearUnknown())
				return "";
			if (toSolar() == null)
				return "";
			return toSolar().toChineseString();
		} else {
			// A solar date with an unknown year is shown as month and day only.
			if (isYearUnknown()) {
				return String.format("%02d月%02d日", month, day);
			}
			return String.format("%04d年%02d月%02d日", year, month, day);
		}
	}

	public String getIsoDate() {
		if (!hasDate())
			return "";
		if (this.lunar == 1) {
			if (isYearUnknown())
				return "";
			if (toSolar() == null)
				return "";
			return toSolar().toChineseString();
		} else {
			// Lunar dates and solar dates with unknown years get the same text as getChineseDate.
			// Only a known solar date uses the hyphenated year-month-day form.
			if (isYearUnknown()) {
				return String.format("%02d月%02d日", month, day);
			}
			return String.format("%04d-%02d-%02d", year, month, day);
		}
	}

	public String getDateText() {
		if (this.lunar == 1) {
			return getFestivalName();
		} else {
			return getChineseDate();
		}
	}

	/**
	 * Applies RemindDialog's calendar choice: 2 keeps both calendars (dual mode 1); 0 asks for
	 * solar and 1 for lunar, so the date is toggled where its calendar differs and dual mode is 0.
	 */
	public void applyRemindMode(int remindMode) {
		if (remindMode == 2) {
			setDualMode(1);
		} else {
			// && binds tighter than ||, so the calendar is toggled only when the stored calendar
			// differs from the requested one. An unknown year skips the toggle and keeps the
			// stored calendar.
			if (isLunar() && remindMode == 0 || !isLunar() && remindMode == 1) {
				toggleCalendar();
			}
			setDualMode(0);
		}
	}

	public boolean toggleCalendar() {
		if (isYearUnknown()) {
			return false;
		}
		if (isLunar()) {
			convertToSolar();
		} else {
			convertToLunar();
		}
		return true;
	}

	public void convertToSolar() {
		// The fields are rewritten only when the conversion succeeds. setLunar goes last because
		// toSolar reads the old flag before it changes.
		SolarDate sd = toSolar();
		if (sd != null) {
			setYear(sd.getYear());
			setMonth(sd.getMonth());
			setDay(sd.getDay());
			setLunar(0);
		}
	}

	public void convertToLunar() {
		// Like convertToSolar, this leaves the date untouched when the year is unknown and toLunar
		// returns null.
		LunarDate ld = toLunar();
		if (ld != null) {
			setYear(ld.getYear());
			setMonth(ld.getMonth());
			setDay(ld.getDay());
			setLunar(1);
		}
	}

	public int getRemindDays() {
		return remindDays;
	}

	public void setRemindDays(int remindDays) {
		this.remindDays = remindDays;
	}

	/**
	 * 返回时间描述，如22时5分
	 */
	public String getTimeText() {
		// For example, 1325 minutes gives "22时5分". Minutes are not zero-padded.
		return getHour() + "时" + getMinute() + "分";
	}
}
