package com.talnedor.tlpzbw;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.backend.Backend;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.reminder.dao.ReminderDaoTest;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "好友生日" lists the friends saved on the server under how soon their birthday comes; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BirthdayListActivityTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Saves a friend born in `year` whose birthday is `inDays` from today, as the add screens do; returns its uuid. */
	static String addFriend(String name, int inDays, int year) throws Exception {
		SolarDate day = SolarDate.today().addDays(inDays);
		return addFriend(name, year, day.getMonth(), day.getDay(), 0);
	}

	static String addFriend(String name, int year, int month, int day, int lunar) throws Exception {
		Person friend = new Person();
		friend.setTitle(name);
		friend.setState(0);
		friend.setYear(year);
		friend.setMonth(month);
		friend.setDay(day);
		friend.setBirthLunar(lunar);
		final List<String> uuids = new ArrayList<>();
		BuddiesHelper.getInstance().uploadBuddy(friend, new BuddiesHelper.StringListCallback() {
			public void onStart() {
			}

			public void onSuccess(ArrayList<String> list) {
				uuids.addAll(list);
			}

			public void onError(ApiException e) {
				throw new AssertionError(e.getMessage());
			}
		});
		Screens.settle();
		assertEquals(1, uuids.size());
		return uuids.get(0);
	}

	@Test
	public void friendsAreGroupedByHowSoonAndARowOpensTheDetail() throws Exception {
		WalletTest.login("13800000000", "123456");
		addFriend("陈大海", 0, 1990);
		String soon = addFriend("林小雨", 3, 1995);
		addFriend("钱多多", 100, 1988);
		// a lunar birthday in a leap month (stored negative) comes in its regular month
		int inDays = 4;
		while (SolarDate.today().addDays(inDays).toLunar().getMonth() < 0) {
			inDays++;
		}
		LunarDate leap = SolarDate.today().addDays(inDays).toLunar();
		addFriend("周闰月", 1990, -leap.getMonth(), leap.getDay(), 1);

		BirthdayListActivity screen = Screens.start(BirthdayListActivity.class);
		List<String> texts = Screens.texts(screen);
		List<String> expected = Arrays.asList("今日寿星", "陈大海", "即将过生日", "林小雨", "一个月后过生日", "钱多多");
		int last = -1;
		for (String text : expected) {
			assertTrue(text + " after the one before: " + texts, texts.indexOf(text) > last);
			last = texts.indexOf(text);
		}
		assertTrue(texts.toString(), texts.contains("还有3天") && texts.contains("周闰月") && texts.contains("还有" + inDays + "天"));

		Screens.click(screen, "林小雨");
		Intent next = Screens.nextStarted(screen);
		assertEquals(BirthdayDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(soon, next.getStringExtra("uuid"));
	}

	/** A friend grouped once, then moved to a date three days away, is grouped again by the new date. */
	@Test
	public void anEditedBirthdayIsGroupedByItsNewDate() throws Exception {
		ReminderDaoTest.freshStore();
		SolarDate later = SolarDate.today().addDays(100);
		Person friend = new Person();
		friend.setTitle("钱多多");
		friend.setDate(1988, later.getMonth(), later.getDay());
		ArrayList<Person> friends = new ArrayList<>(Arrays.asList(friend));
		ReminderDao.getInstance().sortByUpcoming(friends);
		assertEquals("一个月后过生日", friend.getAlias());

		SolarDate soon = SolarDate.today().addDays(3);
		friend.setDate(1988, soon.getMonth(), soon.getDay());
		ReminderDao.getInstance().sortByUpcoming(friends);
		assertEquals("即将过生日", friend.getAlias());
		assertEquals(3, friend.getDaysLeft());
	}

	/** "最近添加的生日": the saved birthdays named in the intent, soonest first with their dates, a lunar one's in lunar; a row opens its detail. */
	@Test
	public void recentlyAddedBirthdaysAreListedSoonestFirst() throws Exception {
		SQLiteDatabase db = ReminderDaoTest.freshStore();
		ReminderDaoTest.insert(db, 1, "小明", 10, 0, 1, "");
		ReminderDaoTest.insert(db, 2, "老王", 100, 0, 1, "");
		ReminderDaoTest.insert(db, 3, "阿香", 20, 0, 1, "");
		db.execSQL("UPDATE ZREMIND SET ISLUNAR = 1, MONTH = 8, DAY = 15 WHERE LOCALID = 3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthRecentlyAddedActivity.class);
		intent.putExtra("recentlyAddeds", new ArrayList<>(Arrays.asList("u2", "u1", "u3")));
		BirthRecentlyAddedActivity screen = Screens.start(intent);

		List<String> texts = Screens.texts(screen);
		SolarDate day = SolarDate.today().addDays(10);
		assertTrue(texts.toString(), texts.indexOf("小明") >= 0 && texts.indexOf("小明") < texts.indexOf("老王"));
		assertTrue(texts.toString(), texts.contains(String.format("1992年%02d月%02d日", day.getMonth(), day.getDay())));
		assertTrue(texts.toString(), texts.contains("1992年八月十五"));
		// the count column: days to the birthday
		assertTrue(texts.toString(), texts.contains("10") && texts.contains("100"));

		((View) Screens.findByText(screen, "小明").getParent()).findViewById(R.id.layout).performClick();
		Intent next = Screens.nextStarted(screen);
		assertEquals(BirthdayDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("u1", next.getStringExtra("uuid"));

		// friends without a date among many dated ones have one place: after the dated ones, the sort keeps its contract
		ArrayList<String> many = new ArrayList<>();
		for (int i = 0; i < 32; i++) {
			ReminderDaoTest.insert(db, 10 + i, "好友" + i, i % 3 == 0 ? -1 : i * 5 % 100 + 1, 0, 1, "");
			many.add("u" + (10 + i));
		}
		intent.putExtra("recentlyAddeds", many);
		ListView list = (ListView) Screens.start(intent).findViewById(R.id.list_added);
		assertEquals("好友20", ((Person) list.getAdapter().getItem(0)).getTitle());
		assertEquals("好友30", ((Person) list.getAdapter().getItem(31)).getTitle());
	}

	/** "从名人列表导入": tapping a famous person of the server's list saves them as a friend, who then shows in "好友生日". */
	@Test
	public void aFamousPersonTappedIsSavedAsAFriend() throws Exception {
		WalletTest.login("13800000000", "123456");
		ReminderDaoTest.freshStore();
		AddFamousmanActivity famous = Screens.start(AddFamousmanActivity.class);
		assertTrue(Screens.texts(famous).toString(), Screens.texts(famous).contains("作家、思想家"));

		((View) Screens.findByText(famous, "鲁迅").getParent()).findViewById(R.id.itemLayout).performClick();
		Screens.settle();
		View row = (View) Screens.findByText(famous, "鲁迅").getParent();
		assertEquals("已添加", ((TextView) row.findViewById(R.id.actionTv)).getText().toString());

		BirthdayListActivity list = Screens.start(BirthdayListActivity.class);
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("鲁迅"));
	}
}
