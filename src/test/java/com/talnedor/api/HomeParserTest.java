package com.talnedor.api;

import com.talnedor.app.entity.BirthdayGroup;
import com.talnedor.app.entity.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The birthday list's moments: sections in a fixed order, unknown item kinds dropped, today's festival shown as a banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeParserTest {

	@Test
	public void sectionsInFixedOrderUnknownKindsDroppedTodaysFestivalIsABanner() throws Exception {
		String json = "{\"future\":{\"label\":\"一个月后过生日\",\"content\":[{\"type\":\"birthday\",\"name\":\"甲\",\"days\":40}]},"
				+ "\"today\":{\"label\":\"今日寿星\",\"content\":[{\"type\":\"festival\",\"bgImg\":\"b.png\",\"uri\":\"x://f\"},"
				+ "{\"type\":\"video\"},{\"type\":\"birthday\",\"name\":\"乙\",\"uuid\":\"u7\"}]},\"lately\":{\"label\":\"近期过生日\"}}";
		BirthdayGroup home = new HomeParser().parseHome(json);

		assertEquals(3, home.getGroups().size());
		BirthdayGroup today = home.getGroups().get(0);
		assertEquals("today", today.getKey());
		assertEquals("今日寿星", today.getTitle());
		assertEquals(2, today.getItems().size());
		Document banner = today.getItems().get(0);
		assertEquals("banner", banner.getName());
		assertNull(banner.getKey());
		Document friend = today.getItems().get(1);
		assertEquals("乙", friend.getGenre());
		assertEquals("u7", friend.getSubtitle());
		assertEquals("birthday", friend.getName());
		assertEquals("today", friend.getDate());

		// a section without content has no item list; the later section keeps its place after it
		assertEquals("lately", home.getGroups().get(1).getKey());
		assertNull(home.getGroups().get(1).getItems());
		assertEquals(40, home.getGroups().get(2).getItems().get(0).getPages());
	}
}
