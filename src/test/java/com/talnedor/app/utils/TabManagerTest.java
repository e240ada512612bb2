package com.talnedor.app.utils;

import com.talnedor.app.entity.TabBar;
import com.talnedor.tlpzbw.api.parser.TabConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The time window of a tab configuration: a tab outside it counts as loaded at once, one inside waits for its pictures. */
@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

	private static TabBar activityTab(long startTime, long endTime) throws Exception {
		return new TabConfigParser().parseTabConfig("{\"messageTab\":{\"startTime\":" + startTime + ",\"endTime\":" + endTime + "}}");
	}

	@Test
	public void onlyATabInsideItsWindowWaitsForItsPictures() throws Exception {
		TabManager tabs = TabManager.getInstance();
		// the manager lives as long as the process, which the test classes share
		Field loaded = TabManager.class.getDeclaredField("activityLoaded");
		loaded.setAccessible(true);
		long now = System.currentTimeMillis() / 1000;

		loaded.set(tabs, false);
		tabs.loadTabConfig(activityTab(now - 60, now + 60));
		assertFalse(tabs.allTabsLoaded());

		tabs.loadTabConfig(activityTab(now - 120, now - 60));
		assertTrue(tabs.allTabsLoaded());

		loaded.set(tabs, false);
		tabs.loadTabConfig(activityTab(now + 60, now + 120));
		assertTrue(tabs.allTabsLoaded());
	}
}
