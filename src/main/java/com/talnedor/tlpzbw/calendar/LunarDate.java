/*
 * Holds a lunar year, month and day, storing a leap month as a negative month, and converts to a
 * SolarDate by counting days from a per-year offset. Validity, month lengths, leap months and
 * names come from CalendarUtils. adjustMonth maps a stored month to the index CalendarUtils uses
 * for month lengths.
 */
package com.talnedor.tlpzbw.calendar;

import java.util.Calendar;

public class LunarDate{

	private int year;// 农历年份
	private int month;// 农历月份[1-12]，闰月为负值
	private int day;// 农历日期[1-30]

	public LunarDate(int year,int month,int day){
		setYear(year);
		setMonth(month);
		setDay(day);
	}

	public static LunarDate today(){
		// Calendar.MONTH is zero-based, hence the +1 before building the SolarDate.
		SolarDate solar=new SolarDate(Calendar.getInstance()
				.get(Calendar.YEAR),Calendar.getInstance().get(
				Calendar.MONTH)+1,Calendar.getInstance().get(
				Calendar.DAY_OF_MONTH));
		return solar.toLunar();
	}

	public int getMonth(){
		return this.month;
	}

	public void setMonth(int month){
		this.month=month;
	}

	public int getDay(){
		return this.day;
	}

	public void setDay(int day){
		this.day=day;
	}

	public int getYear(){
		return this.year;
	}

	public void setYear(int year){
		this.year=year;
	}

	public int getAdjustedMonth(){
		return adjustMonth(this.year,this.month);
	}

	// 换算为计入闰月后的月份序号
	private static int adjustMonth(int year,int month){
		// Example with leap month 4: month 3 stays 3, month -4 becomes 5 and month 5 becomes 6;
		// with no leap month the value is returned unchanged.
		int lum=CalendarUtils.getLeapMonth(year);
		if(lum!=0){
			if(month>lum){
				month++;
			}else if(lum==month*-1){
				month=lum+1;
			}
		}
		return month;
	}

	public static boolean isValidDate(int year,int month,int day){
		// Only years 1901 to 2051 pass, and a negative month passes only when its absolute value
		// is that year's leap month.
		if(year<1901||year>2051)
			return false;
		int sm=CalendarUtils.getLeapMonth(year);
		if(month<0){
			if(sm!=month*-1)
				return false;
		}else if(month<1||month>12)
			return false;
		if(day<1||day>(CalendarUtils.getLunarMonthDays(year,adjustMonth(year,month))))
			return false;
		return true;
	}

	public boolean isValid(){
		return isValidDate(this.year,this.month,this.day);
	}

	public int diffDays(LunarDate end){
		if(end==null)
			return 0;
		return end.getYear()-this.year;
	}

	public String formatDate(){
		return CalendarUtils.formatLunarDate(this.year,this.month,this.day);
	}

	public String getMonthDayName(){
		return CalendarUtils.formatLunarMonthDay(this.month,this.day);
	}

	public SolarDate toSolar(){
		if(!isValid())
			return null;
		int lyear=this.year;
		int am=LunarDate.adjustMonth(lyear,this.month);
		int offset=CalendarUtils.getLunarNewYearOffset(lyear);
		// The offset is treated as a day count from January 1 of the same year, adding earlier
		// lunar months by leap-adjusted index.
		for(int i=1;i<am;i++)
			offset+=CalendarUtils.getLunarMonthDays(lyear,i);
		offset+=this.day;
		int syear=lyear;
		int smonth=1;
		int daysInYear=CalendarUtils.getSolarMonthDays(syear,smonth);
		// Whole solar months are subtracted until the remainder fits: an offset of 40 against a
		// 31-day January leaves 9, giving February 9.
		while(offset>daysInYear){
			offset-=daysInYear;
			smonth++;
			if(smonth>12){
				smonth-=12;
				syear++;
			}
			daysInYear=CalendarUtils.getSolarMonthDays(syear,smonth);
		}
		return new SolarDate(syear,smonth,offset);
	}

	public boolean sameDayAs(LunarDate other){
		if(this.toSolar()==null||other==null||other.toSolar()==null)
			return false;
		return this.toSolar().isBefore(other.toSolar());
	}

	public boolean isSameDate(LunarDate other){
		if(other==null)
			return false;
		return (this.year==other.getYear()&&this.month==other.getMonth()&&this.day==other
				.getDay());
	}

	public static LunarDate findNextDate(int month,int day,int fromYear,
			int offset){
		int lmonth=Math.abs(month);
		int year=fromYear;
		while(true){
			int shift;
			// Years where the date is invalid are skipped unless day+offset is valid there, in
			// which case day-1 is returned. Beyond 2050 the search stops and returns the date
			// unchecked, and the leap sign is always dropped.
			if(!isValidDate(year,lmonth,day)&&year<=2050){
				if(offset==0||!isValidDate(year,lmonth,day+offset)){
					year++;
					continue;
				}
				shift=1;
			}else{
				shift=0;
			}
			return new LunarDate(year,lmonth,day-shift);
		}
	}

	public String getMonthName(){
		// The leap sign is dropped, so a leap month uses the same name as the regular month.
		return CalendarUtils.lunarMonthNames[Math.abs(this.getMonth())-1];
	}

	public String getDayName(){
		return CalendarUtils.lunarDayNames[this.getDay()-1];
	}

	public String getDisplayName(){
		// toSolar returns null for invalid dates, so this needs a valid date.
		return this.toSolar().weekdayName();
	}
}
