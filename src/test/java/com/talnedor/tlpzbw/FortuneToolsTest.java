package com.talnedor.tlpzbw;

import android.widget.TextView;

import com.talnedor.app.entity.Birthday2;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fortune tools and games (jobs 68-71): the zodiac tool, the festival list, the lucky garden history and its rules. */
@RunWith(RobolectricTestRunner.class)
public class FortuneToolsTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Job 68: a picked date shows its zodiac animal and constellation; a tap switches between the Spring Festival and Lichun rules. */
	@Test
	public void zodiacToolShowsAnimalByNewYearOrLichun() throws Exception {
		SeeZodiacActivity screen = Screens.start(SeeZodiacActivity.class);
		// 1995-02-01: after the lunar new year (Jan 31, year of the pig), before Lichun (Feb 4, still the dog).
		screen.showZodiac(new Birthday2(1995, 2, 1));
		Screens.settle();
		TextView zodiac = (TextView) screen.findViewById(R.id.shengxiao);
		assertTrue(zodiac.getText().toString(), zodiac.getText().toString().endsWith("猪"));
		assertTrue(((TextView) screen.findViewById(R.id.xingzuo)).getText().toString().contains("水瓶"));

		zodiac.performClick();
		assertTrue(zodiac.getText().toString(), zodiac.getText().toString().endsWith("狗"));
		zodiac.performClick();
		assertTrue(zodiac.getText().toString(), zodiac.getText().toString().endsWith("猪"));
	}

	/** Job 70: the festival list shows the festivals the server holds, with their day labels. */
	@Test
	public void festivalListShowsTheServersFestivals() throws Exception {
		FestivalActivity screen = Screens.start(FestivalActivity.class);
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("中秋节") && texts.contains("农历八月十五") && texts.contains("重阳节"));
	}

	/** Job 71: with no planting record yet, the lucky-value history says so; its help opens the rules. */
	@Test
	public void gardenHistoryWithoutRecordsSaysSo() throws Exception {
		GardenHistoryActivity screen = Screens.start(GardenHistoryActivity.class);
		assertTrue(Screens.texts(screen).toString(), Screens.findByText(screen, "暂无记录") != null);
		screen.findViewById(R.id.help).performClick();
		assertEquals(GardenRulesActivity.class.getName(), Screens.nextStarted(screen).getComponent().getClassName());
	}
}
