package com.talnedor.tlpzbw.calendar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Festival rules: lunar festivals, 除夕 on the last day of a short or long 腊月, nth-weekday festivals. */
public class HolidayCalculatorTest {

	private static List<EventType> on(int year, int month, int day) {
		ArrayList<CalendarItem> items = new ArrayList<>();
		HolidayCalculator.addEvents(year, month, day, items, false);
		List<EventType> types = new ArrayList<>();
		for (CalendarItem item : items) {
			types.add(((HolidayEvent) item).getEventType());
		}
		return types;
	}

	@Test
	public void lunarFestivals() {
		assertTrue(on(2024, 2, 10).contains(EventType.CHUNJIE));
		assertTrue(on(2024, 9, 17).contains(EventType.ZHONGQIU));
		assertTrue(on(2024, 6, 10).contains(EventType.DUANWU));
		// 除夕: 腊月三十 in lunar 2023, 腊月廿九 in lunar 2024 (a 29-day 腊月)
		assertTrue(on(2024, 2, 9).contains(EventType.CHUXI));
		assertTrue(on(2025, 1, 28).contains(EventType.CHUXI));
		assertFalse(on(2024, 2, 8).contains(EventType.CHUXI));
	}

	@Test
	public void weekdayFestivals() {
		// second Sunday of May 2024 (also 护士节, 12 May), third Sunday of June 2024
		assertEquals(EventType.MUQINJIE, on(2024, 5, 12).get(0));
		assertTrue(on(2024, 5, 12).contains(EventType.HUSHIJIE));
		assertTrue(on(2024, 6, 16).contains(EventType.FUQINJIE));
		assertFalse(on(2024, 6, 9).contains(EventType.FUQINJIE));
	}
}
