package com.talnedor.tlpzbw.calendar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Lunar↔solar conversion, leap months and the lunar new year boundary. */
public class LunarSolarConversionTest {

	private static void assertLunar(int year, int month, int day, LunarDate lunar) {
		assertEquals(year + "/" + month + "/" + day, lunar.getYear() + "/" + lunar.getMonth() + "/" + lunar.getDay());
	}

	private static void assertSolar(String iso, SolarDate solar) {
		assertEquals(iso, solar.toIsoString());
	}

	@Test
	public void leapMonthConvertsBothWays() {
		// 2023 has a leap second month (闰二月): its first day is 2023-03-22, the third month begins 2023-04-20
		assertEquals(2, CalendarUtils.getLeapMonth(2023));
		assertLunar(2023, -2, 1, new SolarDate(2023, 3, 22).toLunar());
		assertLunar(2023, 2, 30, new SolarDate(2023, 3, 21).toLunar());
		assertLunar(2023, 3, 1, new SolarDate(2023, 4, 20).toLunar());
		assertSolar("2023-03-22", new LunarDate(2023, -2, 1).toSolar());
		assertSolar("2023-04-20", new LunarDate(2023, 3, 1).toSolar());
		// 2020: 闰四月初一 is 2020-05-23
		assertSolar("2020-05-23", new LunarDate(2020, -4, 1).toSolar());
		assertLunar(2020, -4, 1, new SolarDate(2020, 5, 23).toLunar());
		// a leap month that the year does not have is no date
		assertFalse(LunarDate.isValidDate(2023, -4, 1));
		assertNull(new LunarDate(2023, -4, 1).toSolar());
	}

	@Test
	public void lunarNewYearSplitsTheSolarYear() {
		// lunar new year 2024 is 2024-02-10; the day before is 除夕 (腊月三十) of lunar 2023
		assertLunar(2024, 1, 1, new SolarDate(2024, 2, 10).toLunar());
		assertLunar(2023, 12, 30, new SolarDate(2024, 2, 9).toLunar());
		assertSolar("2024-02-09", new LunarDate(2023, 12, 30).toSolar());
		// the twelfth lunar month of 2024 runs into solar 2025
		assertSolar("2025-01-19", new LunarDate(2024, 12, 20).toSolar());
		// 腊月 of 2024 is short (29 days): 2025-01-29 is already 正月初一 of 2025
		assertFalse(LunarDate.isValidDate(2024, 12, 30));
		assertLunar(2025, 1, 1, new SolarDate(2025, 1, 29).toLunar());
	}

	@Test
	public void solarDaysBetweenAndAddDaysCrossYearEnd() {
		SolarDate eve = new SolarDate(2024, 12, 30);
		assertEquals(6, eve.daysBetween(new SolarDate(2025, 1, 5)));
		assertEquals(-6, new SolarDate(2025, 1, 5).daysBetween(eve));
		assertEquals(366, new SolarDate(2024, 1, 1).daysBetween(new SolarDate(2025, 1, 1)));
		assertSolar("2025-01-05", eve.copy().addDays(6));
		assertSolar("2024-02-29", new SolarDate(2024, 3, 1).addDays(-1));
		// 29 February in a common year: with no advance the next one is in the leap year
		assertSolar("2024-02-29", SolarDate.nextOccurrence(2, 29, 2023, 0));
		assertSolar("2023-02-28", SolarDate.nextOccurrence(2, 29, 2023, -1));
	}
}
