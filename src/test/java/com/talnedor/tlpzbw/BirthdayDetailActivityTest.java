package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.talnedor.backend.Backend;
import com.talnedor.reminder.dao.WikiDatabase;
import com.talnedor.reminder.dao.WikiDatabaseHelper;
import com.talnedor.tlpzbw.api.parser.ProfileSettings;
import com.talnedor.tlpzbw.calendar.SolarDate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's birthday page shows the countdown, the personality of the birth date and the wiki of the day, kept in WikiDatabase. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayDetailActivityTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void countdownPersonalityAndWikiOfTheDay() throws Exception {
		// the wiki store of this test's application, not one left from an earlier test
		for (Class<?> c : new Class<?>[] { WikiDatabase.class, WikiDatabaseHelper.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		WalletTest.login("13800000000", "123456");
		String uuid = BirthdayListActivityTest.addFriend("周可可", 10, 1996);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailActivity.class).putExtra("uuid", uuid);
		BirthdayDetailActivity screen = Screens.start(intent);
		assertEquals("周可可的生日", screen.tvTitle.getText().toString());

		// countdown card: ten days to go
		assertEquals(View.VISIBLE, screen.listCard.getVisibility());
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("距离周可可的生日") && texts.contains("10"));

		SolarDate day = SolarDate.today().addDays(10);
		Cursor c = WikiDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
				"SELECT ZBIRTH_TITLE, ZADVANTAGE FROM ZBR_WIKI WHERE ZMONTH = ? AND ZDAY = ?",
				new String[] { String.valueOf(day.getMonth()), String.valueOf(day.getDay()) });
		assertTrue(c.moveToFirst());
		String title = c.getString(0);
		assertTrue(title, title.startsWith(day.getMonth() + "月" + day.getDay() + "日"));
		assertEquals("周可可的生日百科  " + title.substring(title.indexOf("日") + 1), screen.tvBaikeTitle.getText().toString());
		assertEquals(c.getString(1), screen.tvBaikeText.getText().toString());
		c.close();
	}

	/** The personality and the wiki follow the birth date (a lunar one through its solar date); 贺卡 opens the cards. */
	@Test
	public void personalityFollowsTheBirthDateAndTheCardEntryOpensTheCards() throws Exception {
		WalletTest.login("13800000000", "123456");
		BirthdayDetailActivity march = open(BirthdayListActivityTest.addFriend("三月", 1990, 3, 15, 0));
		BirthdayDetailActivity lunar = open(BirthdayListActivityTest.addFriend("七月", 1990, 7, 15, 1));
		// 15 March: Pisces; the 15th of the 7th lunar month of 1990 is 3 September: Virgo
		assertEquals("温柔浪漫、富有同情心", march.tvCharacterText.getText().toString());
		assertEquals("细心、追求完美", lunar.tvCharacterText.getText().toString());
		assertNotEquals(march.tvBaikeText.getText().toString(), lunar.tvBaikeText.getText().toString());
		// the birth date in its calendar, the age, star sign and zodiac animal of the buddy answer
		assertEquals("生日  1990年七月十五", lunar.tvBirthInfo1.getText().toString());
		int age = SolarDate.today().yearsSince(new SolarDate(1990, 9, 3));
		assertEquals(age + "岁 · 处女座 · 属马", lunar.tvInfo.getText().toString());
		assertEquals("处女座", lunar.tvAstroInfo.getText().toString());
		assertEquals("属马", lunar.tvZodiac.getText().toString());

		lunar.tvCard.performClick();
		Intent link = Screens.nextStarted(lunar);
		assertEquals(CardActivity.class.getName(), Screens.linked(link).getComponent().getClassName());
	}

	/** Once a relation is set, the relation row opens the editor again with it. */
	@Test
	public void theRelationRowOpensTheEditorAgainWithTheRelationSet() throws Exception {
		WalletTest.login("13800000000", "123456");
		BirthdayDetailActivity screen = open(BirthdayListActivityTest.addFriend("吴小北", 20, 1992));
		screen.relationLayout.performClick();
		Intent editor = Screens.nextStarted(screen);
		assertEquals(SetRelationActivity.class.getName(), editor.getComponent().getClassName());
		// the editor hands back the label chosen, as its save does
		ProfileSettings label = new ProfileSettings();
		label.setSignature("同学");
		label.setEnabled(true);
		shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("relations", new ArrayList<>(Arrays.asList(label))));
		assertEquals("同学 ", screen.tvRelation.getText().toString());

		screen.relationLayout.performClick();
		Intent again = Screens.nextStarted(screen);
		assertNotNull("the relation row opened nothing", again);
		assertEquals(SetRelationActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) again.getSerializableExtra("relations")).size());
	}

	private static BirthdayDetailActivity open(String uuid) throws Exception {
		return Screens.start(new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailActivity.class).putExtra("uuid", uuid));
	}
}
