package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Address;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.Screens;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Festival matching: the coming year's festivals that festival.json describes, in date order. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayMatcherTest {

	@Test
	public void comingFestivalsComeFromTheFestivalTable() throws Exception {
		final ArrayList<ArrayList<Address>> got = new ArrayList<>();
		MyApplication.getInstance().loadFestival(new BirthdayMatcher.MatchListener() {
			@Override
			public void onMatched(ArrayList<Address> addresses) {
				got.add(addresses);
			}
		});
		Screens.settle();

		assertEquals(1, got.size());
		ArrayList<Address> festivals = got.get(0);
		Address chunjie = null;
		SolarDate previous = SolarDate.today().addDays(-1);
		for (Address a : festivals) {
			assertFalse(a.getCategory().isBefore(previous));
			previous = a.getCategory();
			if ("chunjie_s".equals(a.getName())) {
				chunjie = a;
			}
		}
		assertNotNull(festivals.toString(), chunjie);
		assertEquals("春节的由来", chunjie.getPhone());
		LunarDate lunar = chunjie.getCategory().toLunar();
		assertTrue(lunar.getMonth() == 1 && lunar.getDay() == 1);
		// only festivals with an entry in the table: 9 entries, each once in the coming year
		assertEquals(9, festivals.size());
	}
}
