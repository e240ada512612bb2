/*
 * Builds the string arrays for date pickers: solar years 1902 to 2049, months, days per month, and
 * the lunar years, months and days. Calendar facts (month lengths, leap month, ganzhi year, lunar
 * names) come from CalendarUtils. The lunar month list and adjustLeapMonthIndex share one
 * convention. With a leap month L the list has 13 entries and position L holds the leap month. A
 * month index picked from that list must pass through adjustLeapMonthIndex before
 * CalendarUtils.getLunarDaysInMonth is asked for its length.
 */
package com.talnedor.app.utils;

import com.talnedor.tlpzbw.calendar.CalendarUtils;

public class DateOptionsProvider {  
  
	  
    // 获取年份选项  
    public static String[] getYearOptions() {  
        // 2049 - 1902 + 1 = 148 entries, so index 0 is 1902 and index 147 is 2049.
        String[] years = new String[2049 - 1902 + 1];  
        for (int i = 1902; i <= 2049	; i++) {  
            years[i - 1902] = i + "年";  
        }  
        return years;  
    }  
  
    // 获取月份选项  
    public static String[] getMonthOptions() {  
        String[] months = new String[12];  
        for (int i = 1; i <= 12; i++) {  
            months[i - 1] = i + "月";  
        }  
        return months;  
    }  
  
    // 获取日份选项  
    public static String[] getDayOptions(int year, int month) {  
        int daysInMonth = CalendarUtils.getDaysInMonth(year, month);  
        String[] days = new String[daysInMonth];  
        for (int i = 1; i <= daysInMonth; i++) {  
            days[i - 1] = i + "日";  
        }  
        return days;  
    }  
    
    // 获取日份选项  
    public static String[] getLunarDayOptions(int lunarMonth) {  
        int daysInMonth = CalendarUtils.getLunarMonthDays(lunarMonth);  
        String[] days = new String[daysInMonth];  
        for (int i = 1; i <= daysInMonth; i++) {  
            days[i - 1] = i + "日";  
        }  
        return days;  
    } 
  
  
    /* 获取阴历信息	*/  
    // 获取年份选项  
    public static String[] getLunarYearOptions() {  
        String[] years = new String[2049 - 1902 + 1];  
        for (int i = 1902; i <= 2049; i++) {  
            years[i - 1902] = CalendarUtils.getGanzhiYear(i) + "年" + "(" + i + ")";  
        }  
        return years;  
    }  
      
    // 获取阴历月份选项  
    public static String[] getLunarMonthOptions(int lunarYear) {
    	int leapMonth = 0;
    	leapMonth = CalendarUtils.getLeapMonth(lunarYear);
    	
    	String[] months = null;
    	int count = 12;
    	// A nonzero leap month adds a thirteenth entry.
    	if(leapMonth != 0){
    		count = 13;
    	}
    	months = new String[count];
    	for(int i = 0; i < months.length; i++){
    		if(leapMonth != 0){
    			// With leapMonth 4, indices 0 to 3 get months 1 to 4 and index 4 gets the leap
    			// name by passing -4. Indices 5 to 12 get months 5 to 12, because the name index
    			// is i rather than i + 1.
    			if(i < leapMonth){
    				months[i] = CalendarUtils.getLunarMonthName(i + 1);
    			}else if(i == leapMonth){
        			months[i] = CalendarUtils.getLunarMonthName(-leapMonth);
    			}else if(i > leapMonth){
    				months[i] = CalendarUtils.getLunarMonthName(i);
    			}
        	}else{
	    		months[i] = CalendarUtils.getLunarMonthName(i+1);
        	}
    	}
        return months;  
    }  
    
    public static String[] getLunarDayNamesForMonth(int lunarYear, int lunarMonth) {
    	// The month is first mapped by adjustLeapMonthIndex, and that many names are copied from
    	// the front of the shared lunarDayNames array.
    	int count = CalendarUtils.getLunarDaysInMonth(lunarYear, adjustLeapMonthIndex(lunarYear, lunarMonth));
    	String[] days = new String[count];
    	System.arraycopy(CalendarUtils.lunarDayNames, 0, days, 0, count);
    	return days;
    }
    
    public static String[] getLunarMonthNames() {
    	// Returns the CalendarUtils array reference itself, so changing an element changes it for
    	// every caller.
    	return CalendarUtils.lunarMonthNames;
    }
    
    public static String[] getLunarDayNames() {
    	return CalendarUtils.lunarDayNames;
    }
    
    public static int adjustLeapMonthIndex(int lunarYear, int monthIndex) {
    	int leapMonth = CalendarUtils.getLeapMonth(lunarYear);
    	// With leap month 4, month 5 becomes 6, month 4 stays 4, and -4 (the leap month) becomes
    	// 5. Without a leap month the index comes back unchanged.
    	if(leapMonth != 0){
    		if(monthIndex > leapMonth){
    			monthIndex += 1;
    		}
    		else if(leapMonth == -monthIndex){
    			monthIndex = leapMonth + 1;
    		}
    	}
    	return monthIndex;
    }
}
