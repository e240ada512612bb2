package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnedor.app.entity.Birthday;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fortune tools and games: the zodiac tool and the pairings, the festival list, the new-year fortune, the lucky garden and its history and rules. */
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

	/** A picked date shows its zodiac animal and constellation; a tap switches between the Spring Festival and Lichun rules. */
	@Test
	public void zodiacToolShowsAnimalByNewYearOrLichun() throws Exception {
		SeeZodiacActivity screen = Screens.start(SeeZodiacActivity.class);
		// 1995-02-01: after the lunar new year (Jan 31, year of the pig), before Lichun (Feb 4, still the dog).
		screen.showZodiac(new Birthday(1995, 2, 1));
		Screens.settle();
		TextView zodiac = (TextView) screen.findViewById(R.id.shengxiao);
		assertTrue(zodiac.getText().toString(), zodiac.getText().toString().endsWith("猪"));
		assertTrue(((TextView) screen.findViewById(R.id.xingzuo)).getText().toString().contains("水瓶"));

		zodiac.performClick();
		assertTrue(zodiac.getText().toString(), zodiac.getText().toString().endsWith("狗"));
		zodiac.performClick();
		assertTrue(zodiac.getText().toString(), zodiac.getText().toString().endsWith("猪"));
	}

	/** Picks one side of a pairing: the sign at this place of the picker's grid, then the gender. */
	private static void pick(Activity screen, int sign, int place, int gender, String genderText) throws Exception {
		screen.findViewById(sign).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv);
		grid.performItemClick(grid.getAdapter().getView(place, null, grid), place, place);
		screen.findViewById(gender).performClick();
		Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), genderText).performClick();
	}

	/** 生肖配对 and 星座配对 answer from the two picks: a rat with an ox (六合) and a rat with a horse (相冲); Aries with Leo (both fire). */
	@Test
	public void pairingsAnswerFromTheTwoPicks() throws Exception {
		ShengxiaoActivity zodiac = Screens.start(ShengxiaoActivity.class);
		pick(zodiac, R.id.zuoshang_content, 0, R.id.zuoxia_content, "男");
		pick(zodiac, R.id.youshang_content, 1, R.id.youxia_content, "女");
		zodiac.showMatchResult();
		Screens.settle();
		assertEquals("属鼠 男生  VS  属牛 女生", ((TextView) zodiac.findViewById(R.id.title)).getText().toString());
		assertEquals("速配度：95%", ((TextView) zodiac.findViewById(R.id.shipeidu)).getText().toString());
		pick(zodiac, R.id.youshang_content, 6, R.id.youxia_content, "女");
		zodiac.showMatchResult();
		Screens.settle();
		assertEquals("速配度：30%", ((TextView) zodiac.findViewById(R.id.shipeidu)).getText().toString());

		XingZuoActivity astro = Screens.start(XingZuoActivity.class);
		pick(astro, R.id.zuoshang_content, 0, R.id.zuoxia_content, "女");
		pick(astro, R.id.youshang_content, 4, R.id.youxia_content, "男");
		astro.loadFortune();
		Screens.settle();
		assertTrue(((TextView) astro.findViewById(R.id.mingxingfan)).getText().toString().contains("同一元素"));
		assertTrue(((TextView) astro.findViewById(R.id.lovecontent)).getText().length() > 0);
	}

	/** The new-year fortune follows the user's birth year: 小满, born 1995 (a pig), in this year; after 修改资料 to 1996, a rat. */
	@Test
	public void newYearFortuneFollowsTheBirthYear() throws Exception {
		WalletTest.login("13800000000", "123456");
		NewYearLuckyDetailActivity screen = Screens.start(NewYearLuckyDetailActivity.class);
		int year = java.time.LocalDate.now().getYear();
		assertEquals("小满", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.keyword)).getText().toString(), ((TextView) screen.findViewById(R.id.keyword)).getText().toString().startsWith("属猪 " + year + "年"));
		assertTrue(((TextView) screen.findViewById(R.id.words)).getText().length() > 0);

		Activity info = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BirthInfoActivity.class).putExtra("type", 1));
		((TextView) info.findViewById(R.id.inputName)).setText("小满");
		((RadioGroup) info.findViewById(R.id.radiogroup)).check(R.id.female);
		info.findViewById(R.id.selectBirth).performClick();
		AnniversaryTest.pickDate(1996, 6, 18);
		info.findViewById(R.id.ok).performClick();
		Screens.settle();
		TextView keyword = (TextView) Screens.start(NewYearLuckyDetailActivity.class).findViewById(R.id.keyword);
		assertTrue(keyword.getText().toString(), keyword.getText().toString().startsWith("属鼠 " + year + "年"));
	}

	/** 八字 (DivinerActivity): the header gives the picked birth date and time, and the gender ticked (女 at first). */
	@Test
	public void baziHeaderGivesThePickedBirthDate() throws Exception {
		DivinerActivity screen = castBazi(1990, 10, 4);
		String bazi = ((TextView) screen.findViewById(R.id.bazicontent)).getText().toString();
		assertTrue(bazi, bazi.contains("出生: 公元(阳历)1990年10月04日8时8分") && bazi.contains("性别: 女"));
	}

	/** 八字 of 1990-01-01 8时 (day master 火): same-kind and other-kind totals are equal, so the chart reads as balanced. */
	@Test
	public void baziWithEqualTotalsReadsBalanced() throws Exception {
		DivinerActivity screen = castBazi(1990, 1, 1);
		String scores = ((TextView) screen.findViewById(R.id.tongleidefei)).getText().toString();
		assertTrue(scores, scores.contains("[相差]:0.00") && scores.contains("[八字喜用神]:八字中和"));
	}

	/** Fills in 张三丰 born on the given day, keeps the time offered, and starts the reading. */
	private static DivinerActivity castBazi(int year, int month, int day) throws Exception {
		DivinerActivity screen = Screens.start(DivinerActivity.class);
		((android.widget.EditText) screen.findViewById(R.id.name)).setText("张三丰");
		screen.findViewById(R.id.birth).performClick();
		Screens.settle();
		AnniversaryTest.pickDate(year, month, day);
		screen.findViewById(R.id.time).performClick();
		Screens.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		screen.findViewById(R.id.begin).performClick();
		Screens.settle();
		return screen;
	}

	/** The festival list shows the festivals the server holds, with their day labels and the days to go from today; a row opens its detail. */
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

	/** The lucky garden, opened by its link, shows the user's garden; its action raises the lucky value and writes a
	 *  record that the history lists (before it: none, so the history says so); the history's help opens the rules. */
	@Test
	public void gardenActionRaisesTheLuckyValueAndTheHistoryListsIt() throws Exception {
		WalletTest.login("13800000000", "123456");
		GardenHistoryActivity screen = Screens.start(GardenHistoryActivity.class);
		assertTrue(Screens.texts(screen).toString(), Screens.findByText(screen, "暂无记录") != null);
		screen.findViewById(R.id.help).performClick();
		assertEquals(GardenRulesActivity.class.getName(), Screens.nextStarted(screen).getComponent().getClassName());

		Activity garden = FragmentLinksTest.open("interlocution://fragment?name=ThreeFragment");
		assertEquals("我的幸运花园", ((TextView) garden.findViewById(R.id.gardenName)).getText().toString());
		assertEquals("幸运值：0", ((TextView) garden.findViewById(R.id.gardenScore)).getText().toString());
		garden.findViewById(R.id.action).performClick();
		Screens.settle();
		assertEquals("幸运值：5", ((TextView) garden.findViewById(R.id.gardenScore)).getText().toString());

		screen = Screens.start(GardenHistoryActivity.class);
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("浇水，幸运值+5"));
	}

	/** The zodiac line first names the Spring Festival rule and a tap names the Lichun rule. */
	@Test
	public void zodiacLineNamesTheRuleItFollows() throws Exception {
		SeeZodiacActivity screen = Screens.start(SeeZodiacActivity.class);
		screen.showZodiac(new Birthday(1995, 2, 1));
		TextView zodiac = (TextView) screen.findViewById(R.id.shengxiao);
		assertEquals("生肖（按春节）：猪", zodiac.getText().toString());
		zodiac.performClick();
		assertEquals("生肖（按立春）：狗", zodiac.getText().toString());
	}
}
