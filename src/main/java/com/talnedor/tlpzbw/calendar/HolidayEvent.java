package com.talnedor.tlpzbw.calendar;

import com.talnedor.app.entity.Birthday;

public class HolidayEvent extends Birthday implements CalendarItem{

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID=5174132080696209527L;

	private EventType eventType;

	public EventType getEventType(){
		return eventType;
	}

	public HolidayEvent(){

	}

	/**
	 * Passes the solar year, month and day to the Birthday constructor. solar must be non-null.
	 */
	public HolidayEvent(EventType eventType,SolarDate solar){
		super(solar.getYear(),solar.getMonth(),solar.getDay());
		this.eventType=eventType;
	}
}
