/*
 * Appends to a caller-supplied list every calendar event falling on one Gregorian date. It takes
 * solar terms from CalendarUtils and lunar festivals after converting through SolarDate.toLunar.
 * It also covers festivals fixed on Gregorian dates or on the n-th weekday of a month. Entries are
 * only added, never removed, so the caller decides when to clear the list, and one date can yield
 * several entries.
 */
package com.talnedor.tlpzbw.calendar;

import java.util.ArrayList;

public class HolidayCalculator{

	public static void addEvents(int year,int month,int day,
			ArrayList<CalendarItem> events,boolean boolapplyForLunar){
		SolarDate solar=new SolarDate(year,month,day);
		LunarDate lunarDate=solar.toLunar();

		// seq is a zero-based solar term index, or -1 when the date has none; seq+1 is the
		// matching EventType code.
		int seq=CalendarUtils.getSolarTermIndex(year,month,day);
		// With the lunar flag set, any term is added; otherwise only indices 23 and 6 pass, which
		// resolve to DONGZHI (code 24) and QINGMING (code 7).
		if(boolapplyForLunar&&seq!=-1)
			events.add(new HolidayEvent(EventType.fromCode(seq+1),
					solar));
		else if(!boolapplyForLunar&&(seq==23||seq==6)){
			events.add(new HolidayEvent(EventType.fromCode(seq+1),
					solar));
		}
		// A failed lunar conversion returns before the Gregorian checks too, so that date gets no
		// Gregorian festivals either.
		if(lunarDate==null)
			return;

		// Only positive months match here, so a leap month stored as a negative value never
		// produces these festivals.
		if(lunarDate.getMonth()==1){
			if(lunarDate.getDay()==1){
				events.add(new HolidayEvent(EventType.CHUNJIE,solar));
			}else if(lunarDate.getDay()==15){
				events.add(new HolidayEvent(EventType.YUANXIAO,solar));
			}
		}

		if(lunarDate.getMonth()==5&&lunarDate.getDay()==5)
			events.add(new HolidayEvent(EventType.DUANWU,solar));

		if(lunarDate.getMonth()==7){
			if(lunarDate.getDay()==7)
				events.add(new HolidayEvent(EventType.QIXI,solar));
			else if(lunarDate.getDay()==15){
				events.add(new HolidayEvent(EventType.ZHONGYUAN,solar));
			}
		}

		if(lunarDate.getMonth()==8&&lunarDate.getDay()==15){
			events.add(new HolidayEvent(EventType.ZHONGQIU,solar));
		}
		if(lunarDate.getMonth()==9&&lunarDate.getDay()==9){
			events.add(new HolidayEvent(EventType.CHONGYANG,solar));
		}
		if(lunarDate.getMonth()==12){
			if(lunarDate.getDay()==8){
				events.add(new HolidayEvent(EventType.LABA,solar));
			}else if(lunarDate.getDay()==23){
				events.add(new HolidayEvent(EventType.XIAONIAN,solar));
			}else{
				// Days 8 and 23 are taken by the branches above; any other day of month 12 counts
				// as CHUXI only if it equals the month's length, looked up by the leap-adjusted
				// index.
				int pm=lunarDate.getYear();
				// 除夕为腊月的最后一天
				if(lunarDate.getDay()==CalendarUtils.getLunarMonthDays(pm,
						lunarDate.getAdjustedMonth()))
					events.add(new HolidayEvent(EventType.CHUXI,
							solar));
			}
		}

		if(solar.getMonth()==1&&solar.getDay()==1){
			events.add(new HolidayEvent(EventType.YUANDAN,solar));
		}
		if(solar.getMonth()==2&&solar.getDay()==14){
			events.add(new HolidayEvent(EventType.QINGRENJIE,solar));
		}
		if(solar.getMonth()==3){
			if(solar.getDay()==8)
				events.add(new HolidayEvent(EventType.FUNVJIE,solar));
			else if(solar.getDay()==12){
				events.add(new HolidayEvent(EventType.ZHISHUJIE,solar));
			}else if(solar.getDay()==14)
				events.add(new HolidayEvent(EventType.BAISEQINGRENJIE,
						solar));
		}
		if(solar.getMonth()==4&&solar.getDay()==1)
			events.add(new HolidayEvent(EventType.YURENJIE,solar));
		// day/7 rounded up counts which occurrence of the weekday this is; days 8 to 14 give 2.
		// HUSHIJIE on the 12th is checked on its own, so it is added even when that match falls
		// on the 12th.
		if(solar.getMonth()==5){
			if(solar.getDay()==1)
				events.add(new HolidayEvent(EventType.LAODONGJIE,solar));
			else if(solar.getDay()==4){
				events.add(new HolidayEvent(EventType.QINGNIANJIE,solar));
			}else if(solar.weekdayIndex()==0
					&&solar.getDay()/7+(solar.getDay()%7>0?1:0)==2)
				events.add(new HolidayEvent(EventType.MUQINJIE,solar));
			if(solar.getDay()==12)
				events.add(new HolidayEvent(EventType.HUSHIJIE,solar));
		}
		if(solar.getMonth()==6){
			if(solar.getDay()==1){
				events.add(new HolidayEvent(EventType.ERTONGJIE,solar));
			}else if(solar.weekdayIndex()==0
					&&solar.getDay()/7+(solar.getDay()%7>0?1:0)==3)
				events.add(new HolidayEvent(EventType.FUQINJIE,solar));
		}
		if(solar.getMonth()==9&&solar.getDay()==10){
			events.add(new HolidayEvent(EventType.JIAOSHIJIE,solar));
		}
		if(solar.getMonth()==10&&solar.getDay()==1){
			events.add(new HolidayEvent(EventType.GUOQINJIE,solar));
		}
		if(solar.getMonth()==11){
			if(solar.getDay()==1)
				events.add(new HolidayEvent(EventType.WANSHENGJIE,
						solar));
			else if(solar.weekdayIndex()==4
					&&(solar.getDay()/7+(solar.getDay()%7>0?1:0))==4)
				events.add(new HolidayEvent(EventType.GANENJIE,solar));
			else if(solar.getDay()==11)
				events.add(new HolidayEvent(EventType.GUANGGUNJIE,
						solar));
		}
		if(solar.getMonth()==12){
			if(solar.getDay()==24){
				events.add(new HolidayEvent(EventType.PINGANYE,solar));
			}else if(solar.getDay()==25)
				events.add(new HolidayEvent(EventType.SHENGDANJIE,
						solar));
		}
	}
}
