package com.talnedor.app.entity;

import com.talnedor.tlpzbw.calendar.SolarDate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Days until the next birthday, solar and lunar, across the end of the year. */
public class BirthdayCountdownTest {

	private static Birthday lunar(int year, int month, int day) {
		Birthday b = new Birthday(year, month, day);
		b.setLunar(1);
		return b;
	}

	@Test
	public void solarBirthdayCountsIntoNextYear() {
		Birthday jan5 = new Birthday(1990, 1, 5);
		assertEquals(6, jan5.computeDayNumber(new SolarDate(2024, 12, 30), null));
		// on the day itself it is today, not next year
		assertEquals(0, jan5.computeDayNumber(new SolarDate(2025, 1, 5), null));
		assertEquals(364, jan5.computeDayNumber(new SolarDate(2025, 1, 6), null));
		// year unknown counts the same way
		assertEquals(6, new Birthday(0, 1, 5).computeDayNumber(new SolarDate(2024, 12, 30), null));
		// no date sorts after every real one
		assertEquals(9999, new Birthday().computeDayNumber(new SolarDate(2024, 12, 30), null));
	}

	@Test
	public void lunarBirthdayFollowsTheLunarYear() {
		// 腊月二十 of lunar 2024 falls on 2025-01-19
		Birthday la20 = lunar(1990, 12, 20);
		assertEquals(20, la20.computeDayNumber(new SolarDate(2024, 12, 30), null));
		assertEquals(9, la20.computeDayNumber(new SolarDate(2025, 1, 10), null));
		// once passed, the next one is 腊月二十 of lunar 2025, 2026-02-07
		assertEquals(378, la20.computeDayNumber(new SolarDate(2025, 1, 25), null));
	}

	@Test
	public void dualModeTakesTheNearerCalendar() {
		// born 1990-01-05 = 腊月初九 of lunar 1989; from 2024-12-30 solar is 6 days off, lunar (2025-01-08) 9
		Birthday b = new Birthday(1990, 1, 5);
		b.setDualMode(1);
		assertEquals(6, b.computeDayNumber(new SolarDate(2024, 12, 30), null));
		// from 2025-01-06 the solar one is a year away, the lunar one 2 days
		assertEquals(2, b.computeDayNumber(new SolarDate(2025, 1, 6), null));
	}
}
