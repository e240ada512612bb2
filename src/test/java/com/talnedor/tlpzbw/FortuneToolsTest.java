package com.talnedor.tlpzbw;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnedor.app.entity.Birthday2;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;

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

	/** Job 68: 八字 (DivinerActivity): the header gives the picked birth date and time. */
	@Test
	public void baziHeaderGivesThePickedBirthDate() throws Exception {
		DivinerActivity screen = Screens.start(DivinerActivity.class);
		((android.widget.EditText) screen.findViewById(R.id.name)).setText("张三丰");
		screen.findViewById(R.id.birth).performClick();
		Screens.settle();
		AnniversaryTest.pickDate(1990, 10, 4);
		screen.findViewById(R.id.time).performClick();
		Screens.settle();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		screen.findViewById(R.id.begin).performClick();
		Screens.settle();
		String bazi = ((TextView) screen.findViewById(R.id.bazicontent)).getText().toString();
		assertTrue(bazi, bazi.contains("出生: 公元(阳历)1990年10月04日8时8分"));
	}

	/** Job 70: the festival list shows the festivals the server holds, with their day labels and the days to go from today; a row opens its detail. */
	@Test
	public void festivalListShowsTheServersFestivals() throws Exception {
		FestivalActivity screen = Screens.start(FestivalActivity.class);
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("中秋节") && texts.contains("农历八月十五") && texts.contains("重阳节"));

		// the next 15th of the 8th lunar month
		java.time.LocalDate today = java.time.LocalDate.now();
		long days = -1;
		for (int year = today.getYear() - 1; days < 0; year++) {
			SolarDate day = new LunarDate(year, 8, 15).toSolar();
			days = java.time.temporal.ChronoUnit.DAYS.between(today, java.time.LocalDate.of(day.getYear(), day.getMonth(), day.getDay()));
		}
		View row = (View) Screens.findByText(screen, "中秋节").getParent();
		assertEquals(String.valueOf(days), ((TextView) row.findViewById(R.id.count)).getText().toString());

		row.performClick();
		Activity detail = Screens.start(Screens.linked(Screens.nextStarted(screen)));
		assertEquals(FestivalDetailActivity.class, detail.getClass());
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains(days == 0 ? "今天" : days == 1 ? "明天" : days == 2 ? "后天" : "还有" + days + "天"));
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
