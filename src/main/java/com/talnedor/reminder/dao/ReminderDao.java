/*
 * Singleton data access over the local SQLite tables ZREMIND (people and their dates), ZRELATION
 * (person-to-group links) and ZGROUP. Row queries turn each row into a Person through fromCursor.
 * Most reads skip rows whose OPER column holds OperType.OPER_DELETE's ordinal, because OPER
 * records a row's pending change as an enum ordinal. Listing methods stamp each Person with a type
 * code and alias so callers can group them, and the two sort helpers overwrite those fields with
 * initial-letter or days-until buckets before sorting. Writes that change lists can end with
 * notifyChanged, which broadcasts an update intent.
 */
package com.talnedor.reminder.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talnedor.api.FeedPage;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.entity.DateFlag;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BirthdayComparator;
import com.talnedor.app.utils.CryptoUtils;
import com.talnedor.app.utils.PinyinUtils;
import com.talnedor.app.utils.ReminderSortComparator;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ReminderDao {
	/**
	 * Projection for the row queries; fromCursor looks every column up by name, so any cursor
	 * handed to it must include all of these.
	 */
	String[] columns = new String[] { "GROUPID", "ISLUNAR", "GENDER", "EMAIL",
			"PHOTO", "NAME", "LOCALID", "REMINDSET", "OPER", "YEAR", "MONTH",
			"DAY", "UID", "REMINDFLAG", "PHONE", "NOTE", "ISBIRTHDAY", "DATE",
			"ADDRESS", "UUID", "SRC" };
	/**
	 * Copied into every Person read by fromCursor. It is -1 when AppPrefs.isSpecialBirthday is set
	 * at construction and 0 otherwise, and it is not re-read afterwards.
	 */
	private int sourceFlag = 0;
	private Context context;
	private SQLiteDatabase database;
	private volatile static ReminderDao instance;

	/**
	 * Double-checked locking: the volatile field lets other threads see a fully built instance
	 * without taking the lock on every call.
	 */
	public static ReminderDao getInstance() {
		if (instance == null) {
			synchronized (ReminderDao.class) {
				if (instance == null) {
					instance = new ReminderDao();
				}
			}
		}
		return instance;
	}

	/**
	 * MyApplication must already be initialised, since the context and the writable database are
	 * both taken from it here.
	 */
	private ReminderDao() {
		context = MyApplication.getInstance().getApplicationContext();
		database = ReminderDatabaseHelper.getInstance(context)
				.getWritableDatabase();
		if (AppPrefs.isSpecialBirthday(context)) {
			sourceFlag = -1;
		}
	}

	private Person fromCursor(Cursor cursor) {
		Person reminder = new Person();
		int groupId = cursor.getInt(cursor.getColumnIndex("GROUPID"));
		reminder.setFlag(groupId);
		int gender = cursor.getInt(cursor.getColumnIndex("GENDER"));
		reminder.setState(gender);
		String nickName = cursor.getString(cursor.getColumnIndex("EMAIL"));
		reminder.setNickname(nickName);
		String linkurl = cursor.getString(cursor.getColumnIndex("PHOTO"));
		linkurl = linkurl.replaceFirst("^loc:", "file://").replaceFirst(
				"^default:",
				"http://avatar-store.example/Resource/img/headicon/");
		reminder.setLinkUrl(linkurl);
		String title = cursor.getString(cursor.getColumnIndex("NAME"));
		reminder.setTitle(title);
		long timestamp = cursor.getLong(cursor.getColumnIndex("LOCALID"));
		reminder.setTimestamp(timestamp);
		int autoRemindTag = cursor.getInt(cursor.getColumnIndex("REMINDSET"));
		reminder.setRemindSet(autoRemindTag);
		int subType = cursor.getInt(cursor.getColumnIndex("OPER"));
		reminder.setSubType(subType);
		// ISBIRTHDAY is kept in sortIndex; the value 2 marks memorial rows, which the memorial and
		// birthday queries filter on.
		int isBirthday = cursor.getInt(cursor.getColumnIndex("ISBIRTHDAY"));
		reminder.setSortIndex(isBirthday);
		String uniqueKey = cursor.getString(cursor.getColumnIndex("UUID"));
		reminder.setUniqueKey(uniqueKey);
		String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
		reminder.setBrief(address);
		reminder.setMediaUrl(cursor.getString(cursor.getColumnIndex("SRC")));

		int year = cursor.getInt(cursor.getColumnIndex("YEAR"));
		int isLunar = cursor.getInt(cursor.getColumnIndex("ISLUNAR"));
		int date = cursor.getInt(cursor.getColumnIndex("REMINDFLAG"));
		String dateFlag = cursor.getString(cursor.getColumnIndex("DATE"));
		try {
			// DATE is stored as text; anything that does not parse as an int, including null,
			// gives date flag -1.
			int dFlag = Integer.parseInt(dateFlag);
			reminder.setDateFlag(dFlag);
		} catch (NumberFormatException e) {
			reminder.setDateFlag(-1);
		}
		// Only years 1112, 3333 or 1902–2049 are kept. Any other year becomes 0 and forces remind
		// flag 0. Inside the kept set, year 1112 always gets flag 0 and REMINDFLAG 2 is stored as
		// 1. For example, 1990 with REMINDFLAG 2 gives flag 1, and 1800 gives year 0 with flag 0.
		if (year == 1112 || year == 3333 || (year <= 2049 && year >= 1902)) {
			reminder.setYear(year);
			if (year == 1112) {
				reminder.setRemindFlag(0);
			} else if (date == 2) {
				reminder.setRemindFlag(1);
			} else {
				reminder.setRemindFlag(date);
			}
		} else {
			reminder.setYear(0);
			reminder.setRemindFlag(0);
		}
		// Any non-zero ISLUNAR collapses to 1.
		if (isLunar == 0) {
			reminder.setLunar(0);
		} else {
			reminder.setLunar(1);
		}
		int month = cursor.getInt(cursor.getColumnIndex("MONTH"));
		reminder.setMonth(month);
		int day = cursor.getInt(cursor.getColumnIndex("DAY"));
		reminder.setDay(day);
		String uid = cursor.getString(cursor.getColumnIndex("UID"));
		reminder.setUid(uid);
		String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
		reminder.setPhones(splitPhones(phone));
		String description = cursor.getString(cursor.getColumnIndex("NOTE"));
		reminder.setDescription(description);
		reminder.setSourceFlag(sourceFlag);
		// Zero days left shows "今天"; otherwise the count is prefixed, so 5 gives "5天后".
		reminder.setDaysLeftText(reminder.getDaysLeft() == 0 ? "今天" : reminder.getDaysLeft() + "天后");
		return reminder;
	}

	/**
	 * PHONE holds one number or several joined by "_". Each part goes through
	 * StringUtils.extractPhone and empty results are dropped. Null or empty input gives an empty
	 * list, never null. An exception while splitting keeps the numbers collected before it.
	 */
	private ArrayList<String> splitPhones(String phones) {
		ArrayList<String> phoneArray = new ArrayList<String>();
		if (StringUtils.isEmpty(phones)) {
			return phoneArray;
		}
		if (phones.contains("_")) {
			try {
				String[] phonesInArray = phones.split("_");
				for (String aPhone : phonesInArray) {
					aPhone = StringUtils.extractPhone(aPhone);
					if (StringUtils.isNotEmpty(aPhone)) {
						phoneArray.add(aPhone);
					}
				}
			} catch (Exception e) {
			}
		} else {
			phones = StringUtils.extractPhone(phones);
			if (StringUtils.isNotEmpty(phones)) {
				phoneArray.add(phones);
			}
		}
		return phoneArray;
	}

	/**
	 * Groups rows by non-empty uid and keeps a phone only where the uid is all digits and the
	 * extracted phone is non-empty. Because phone is a bare column under GROUP BY, SQLite may
	 * return the phone from any row of that uid.
	 */
	public ArrayList<String> getPhonesByUid() {
		ArrayList<String> phones = new ArrayList<String>();
		Cursor cursor = database
				.rawQuery(
						"select uid,phone from ZREMIND where uid <> \"\" GROUP BY uid",
						null);
		if (cursor == null)
			return phones;
		if (cursor.getCount() == 0) {
			cursor.close();
			return new ArrayList<String>();
		}
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String uid = cursor.getString(0);
				String phone = StringUtils.extractPhone(cursor.getString(1));
				// 获取号码对应的uid，uid为纯数字，并且phone不为空
				boolean isUid = StringUtils.isNumeric(uid);
				if (isUid && !StringUtils.isEmpty(phone)) {
					phones.add(phone);
				}
			}
		}
		cursor.close();
		return phones;
	}

	/**
	 * Returns a salted MD5 of every number on non-deleted rows, memorials included. A row storing
	 * "a_b" contributes two hashes, and duplicates across rows are kept.
	 */
	public ArrayList<String> getAllPhones() {
		ArrayList<String> phoneList = new ArrayList<String>();
		String selection = "phone !='' and phone is not null  and oper != 3";
		String[] columns = new String[] { "PHONE" };
		Cursor cursor = database.query("ZREMIND", columns, selection, null,
				null, null, null);

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return phoneList;
		}
		while (cursor.moveToNext()) {
			String phones = cursor.getString(0);
			ArrayList<String> phoneArray = splitPhones(phones);
			if (phoneArray == null || phoneArray.size() == 0)
				continue;
			for (String phone : phoneArray) {
				phone = CryptoUtils.md5Salted(phone);
				phoneList.add(phone);
			}
		}
		cursor.close();
		return phoneList;
	}

	/**
	 * The new list holds the same Person objects, so the type, alias and extra text set here also
	 * change the caller's objects; only the list order is separate.
	 */
	public ArrayList<Person> sortByUpcoming(ArrayList<Person> reminders) {
		ArrayList<Person> result = new ArrayList<Person>();
		result.addAll(reminders);
		for (Person reminder : result) {
			// Buckets: no date gives type 100; 0 days gives 0; 1–7 gives 1; 8–30 gives 2; anything
			// else, including negative counts, gives 3. For example, 12 days yields type 2,
			// "近期过生日".
			if (!reminder.hasDate()) {
				reminder.setAlias("未知");
				reminder.setType(100);
			} else {
				DateFlag dateflag = new DateFlag();
				int dateVal = reminder.daysUntil(dateflag);
				if (dateVal == 0) {
					reminder.setType(0);
					reminder.setAlias("今日寿星");
					reminder.setExtraText("7天内");
				} else if (dateVal > 0 && dateVal <= 7) {
					reminder.setType(1);
					reminder.setAlias("即将过生日");
					reminder.setExtraText("7天内");
				} else if (dateVal > 7 && dateVal <= 30) {
					reminder.setType(2);
					reminder.setAlias("近期过生日");
					reminder.setExtraText("一个月内");
				} else {
					reminder.setType(3);
					reminder.setAlias("一个月后过生日");
					reminder.setExtraText("一个月以后");
				}
			}
		}
		Collections.sort(result, new ReminderSortComparator());
		return result;
	}

	/**
	 * Sorts and returns the list it was given, and tags each person in place.
	 */
	public ArrayList<Person> sortByInitial(ArrayList<Person> reminders) {
		for (Person reminder : reminders) {
			try {
				String pinyin = PinyinUtils.toPinyin(reminder.getTitle().trim());
				String firstInitial = PinyinUtils.getInitial(pinyin)
						.toUpperCase();
				String firstUp = firstInitial.toUpperCase();
				// For a one-character string, hashCode equals the character code, so "A"–"Z" map
				// to 65–90; for example, "Z" becomes type 90.
				int firstCode = firstUp.hashCode();
				// Non-letter initials, longer initials and any exception, such as a null title,
				// fall to "#" with type 100000, above every letter code.
				if (firstCode > 90 || firstCode < 65) {
					firstInitial = "#";
					firstCode = 100000;
				}
				reminder.setType(firstCode);
				reminder.setAlias(firstInitial);
				reminder.setExtraUrl(pinyin);
			} catch (Exception e) {
				reminder.setType(100000);
				reminder.setAlias("#");
			}
		}
		Collections.sort(reminders, new BirthdayComparator());
		return reminders;
	}

	/**
	 * Matches the stored PHONE text exactly, so a row holding several "_"-joined numbers is not
	 * found by just one of them. A row that fails to convert ends the loop, and the rows read
	 * before it are kept.
	 */
	public ArrayList<Person> queryByPhone(String value) {
		ArrayList<Person> result = new ArrayList<Person>();
		String selection = "PHONE=? and OPER!=3";
		Cursor cursor = database.query("ZREMIND", columns, selection,
				new String[] { value }, null, null, null);
		if (cursor == null) {
			return result;
		}
		try {
			while (cursor.moveToNext()) {
				Person reminder = fromCursor(cursor);
				result.add(reminder);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * The shared ContentValues gets each row's own OPER before that row's update. Rows still at
	 * OPER_NONE become OPER_MODIFY when isModified is true. The returned flag reflects only the
	 * last row's update, and an empty list returns false without broadcasting.
	 */
	public boolean updateReminders(ArrayList<Person> reminders,
			ContentValues cv, boolean isModified, boolean isBroadcast) {
		boolean success = false;
		for (int i = 0; i < reminders.size(); i++) {
			Person reminder = reminders.get(i);
			if (isModified && reminder.getSubType() == OperType.OPER_NONE.ordinal()) {
				reminder.setSubType(OperType.OPER_MODIFY.ordinal());
			}
			cv.put("OPER", reminder.getSubType());
			long id = database.update("ZREMIND", cv, "LOCALID = "
					+ reminder.getTimestamp(), null);
			if (id != 0) {
				success = true;
			} else {
				success = false;
			}
		}
		if (success && isBroadcast) {
			notifyChanged();
		}
		return success;
	}

	/**
	 * Replaces the synced rows with the server's birthday backup (BackupParser). Rows with local
	 * changes not yet uploaded (OPER not 0) are kept.
	 */
	public void restoreBirthdays(FeedPage backup) {
		// The delete and all inserts share one transaction, so an exception rolls everything back
		// and the previous synced rows remain.
		database.beginTransaction();
		try {
			database.delete("ZREMIND", "OPER = ?", new String[] { String.valueOf(OperType.OPER_NONE.ordinal()) });
			for (Person p : backup.getFeeds()) {
				ContentValues cv = new ContentValues();
				cv.put("LOCALID", p.getTimestamp());
				cv.put("UUID", p.getUniqueKey());
				cv.put("NAME", p.getTitle());
				cv.put("EMAIL", p.getNickname());
				cv.put("PHOTO", p.getLinkUrl());
				cv.put("GENDER", p.getState());
				cv.put("YEAR", p.getYear());
				cv.put("MONTH", p.getMonth());
				cv.put("DAY", p.getDay());
				cv.put("ISLUNAR", p.getLunar());
				cv.put("GROUPID", p.getFlag());
				cv.put("PHONE", p.getFirstValidFileUrl());
				cv.put("NOTE", p.getDescription());
				cv.put("ADDRESS", p.getBrief());
				cv.put("SRC", p.getMediaUrl());
				cv.put("ISBIRTHDAY", p.getSortIndex());
				// Any non-zero remind-day count is stored as 1, zero as 0.
				cv.put("REMINDSET", p.getRemindDays() != 0 ? 1 : 0);
				// With CONFLICT_IGNORE, an insert that would violate a table constraint is skipped
				// and the loop carries on.
				database.insertWithOnConflict("ZREMIND", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * The three deletes run separately, outside a transaction; an exception from a later one
	 * returns false after the earlier tables are already emptied.
	 */
	public boolean deleteAll() {
		try {
			database.delete("ZREMIND", null, null);
			database.delete("ZGROUP", null, null);
			database.delete("ZRELATION", null, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean existsByUuid(String value) {
		return findByUuid(value) != null;
	}

	/**
	 * A null or empty key returns null before any query. Deleted rows are excluded, only the first
	 * match is converted, and an exception is printed and yields null.
	 */
	public Person findByUuid(String value) {
		if (TextUtils.isEmpty(value))
			return null;
		Person person = null;
		Cursor cursor = null;
		try {
			cursor = database.query("ZREMIND", columns, "UUID=? AND OPER != "
					+ OperType.OPER_DELETE.ordinal(), new String[] { value },
					null, null, null);
			if (cursor == null)
				return null;
			if (cursor.moveToFirst()) {
				person = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return person;
	}

	/**
	 * The long id is concatenated into the selection, so no quoting or binding is needed.
	 */
	public Person findByLocalId(long localId) {
		Person person = null;
		String selection = "OPER != " + OperType.OPER_DELETE.ordinal()
				+ " AND LOCALID=" + localId;
		Cursor cursor = database.query("ZREMIND", columns, selection, null,
				null, null, null);
		if (cursor == null)
			return null;
		try {
			if (cursor.moveToFirst()) {
				person = fromCursor(cursor);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return person;
	}

	public ArrayList<Person> queryByType(int type, int sortIndex) {
		return queryBySort(type, sortIndex, false);
	}

	/**
	 * Only sortIndex is read here: 1 sorts by initial, 2 by upcoming date, and any other value
	 * keeps database order. Rows with LOCALID 0 and memorials are left out. An exception while
	 * sorting is swallowed, and result keeps its earlier value.
	 */
	public ArrayList<Person> queryBySort(int sort, int sortIndex,
			boolean reverse) {
		ArrayList<Person> result = new ArrayList<Person>();
		String selection = "OPER != " + OperType.OPER_DELETE.ordinal()
				+ " AND LOCALID != 0 " + " and ISBIRTHDAY <> 2 ";
		Cursor cursor = database.query("ZREMIND", columns, selection, null,
				null, null, null);
		if (cursor == null) {
			return result;
		}
		try {
			while (cursor.moveToNext()) {
				Person reminder = fromCursor(cursor);
				reminder.setType(0);
				reminder.setAlias("全部生日");
				result.add(reminder);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		try {
			switch (sortIndex) {
			case 1:
				result = sortByInitial(result);
				break;
			case 2:
				result = sortByUpcoming(result);
				break;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public ArrayList<Person> getAll() {
		return queryAll(false);
	}

	/**
	 * Unlike queryBySort, memorial rows are included. With withMe, the signed-in user's own Person
	 * is appended when it has a date, and the list is then ordered by Person's natural ordering.
	 */
	public ArrayList<Person> queryAll(boolean withMe) {
		ArrayList<Person> result = new ArrayList<Person>();
		String selection = "OPER != " + OperType.OPER_DELETE.ordinal()
				+ " AND LOCALID != 0 ";
		Cursor cursor = database.query("ZREMIND", columns, selection, null,
				null, null, null);
		if (cursor == null) {
			return result;
		}
		try {
			while (cursor.moveToNext()) {
				Person reminder = fromCursor(cursor);
				reminder.setType(0);
				reminder.setAlias("全部生日");
				result.add(reminder);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		if (withMe) {
			Person me = MyApplication.getInstance().getUserInfo();
			if (me != null && me.hasDate()) {
				result.add(me);
			}
		}
		Collections.sort(result);
		return result;
	}

	public ArrayList<Person> getSortedByDays() {
		// Non-memorial rows bucketed and ordered by how soon each date comes.
		return queryBySort(2, 2, false);
	}

	/**
	 * A duplicate needs name, year, month, day and lunar flag all to match one non-deleted row.
	 */
	public boolean hasSameBirthday(Person person) {
		String[] projection = new String[] { "LOCALID" };
		String selection = "NAME = ? AND YEAR = ? AND MONTH = ? AND DAY = ? AND ISLUNAR = ?"
				+ " AND OPER != " + OperType.OPER_DELETE.ordinal();
		String[] selectionArgs = new String[] { person.getTitle(),
				String.valueOf(person.getYear()), String.valueOf(person.getMonth()),
				String.valueOf(person.getDay()), String.valueOf(person.getLunar()) };
		Cursor cursor = database.query("ZREMIND", projection, selection,
				selectionArgs, null, null, null);
		boolean has = cursor != null && cursor.getCount() != 0;
		if (cursor != null) {
			cursor.close();
		}
		return has;
	}

	/**
	 * A famous person counts as saved when a non-deleted row has the same name.
	 */
	public boolean hasPlace(com.talnedor.app.entity.Place place) {
		Cursor cursor = database.query("ZREMIND", new String[] { "LOCALID" }, "NAME = ? AND OPER != ?",
				new String[] { place.getName(), String.valueOf(OperType.OPER_DELETE.ordinal()) }, null, null, null);
		boolean has = cursor != null && cursor.getCount() != 0;
		if (cursor != null) {
			cursor.close();
		}
		return has;
	}

	public boolean hasPhone(String phone) {
		// The wildcard is only at the front, so this matches PHONE text ending with the given
		// digits; for example, "5678" matches "12345678". Deleted rows also count.
		String sql = "SELECT * FROM  ZREMIND where phone like ?";
		Cursor cursor = database.rawQuery(sql, new String[] { "%" + phone });
		boolean hasPhone = false;
		if (cursor != null) {
			try {
				hasPhone = cursor.getCount() != 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return hasPhone;
	}

	/**
	 * OPER_ALL counts non-deleted rows, OPER_CHANGED counts rows with any pending change, and the
	 * four stored states count exact OPER matches. TYPE_IMPORTANT returns 0 without a query, and
	 * an empty count result is read as the single COUNT row.
	 */
	public int countByOper(OperType type) {
		int count = 0;
		String sql;
		switch (type) {
		case OPER_ALL:
			sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER != "
					+ OperType.OPER_DELETE.ordinal();
			break;
		case OPER_NONE:
		case OPER_ADD:
		case OPER_MODIFY:
		case OPER_DELETE:
			sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER = "
					+ type.ordinal();
			break;
		case OPER_CHANGED:
			sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER != "
					+ OperType.OPER_NONE.ordinal();
			break;
		default:
			return 0;
		}
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}

	public void notifyChanged() {
		// Called by updateReminders when isBroadcast is set and always by updateGroupRelations.
		Intent intent = new Intent("com.octinn.person.update");
		context.sendBroadcast(intent);
		MyApplication.getInstance().initGrowingIO();
	}

	/**
	 * Any ZRELATION row for the pair counts, whatever its OPER value.
	 */
	public boolean isInGroup(long localId, long groupId) {
		boolean exists = false;
		String sql = String
				.format("SELECT  LOCALID FROM ZRELATION WHERE localid=%d AND groupid=%d",
						localId, groupId);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			try {
				exists = cursor.getCount() != 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	public void updateGroupRelations(ArrayList<Long> rms,
			ArrayList<Long> localIds, long groupId) {
		// Removals run before additions inside one transaction, and then a change broadcast
		// follows.
		database.beginTransaction();
		if (rms != null && rms.size() != 0) {
			for (Long rm : rms) {
				removeFromGroup(rm, groupId);
			}
		}
		if (localIds != null && localIds.size() != 0) {
			for (Long lid : localIds) {
				addToGroup(lid, groupId);
			}
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		notifyChanged();
	}

	/**
	 * Inserts only when no row for the pair exists, so repeated calls add a single link.
	 */
	public void addToGroup(long localId, long groupId) {
		if (isInGroup(localId, groupId))
			return;
		ContentValues cv = new ContentValues();
		cv.put("LOCALID", localId);
		cv.put("GROUPID", groupId);
		database.insert("ZRELATION", null, cv);
	}

	/**
	 * Links whose OPER is 1 are deleted outright; every other link for the pair is kept with OPER
	 * set to 3. The method always returns true.
	 */
	public boolean removeFromGroup(long localId, long groupId) {
		String delOperInsertSql = String
				.format("DELETE FROM ZRELATION WHERE OPER = 1 AND LOCALID = %d AND GROUPID = %d",
						localId, groupId);
		String sqlUpdate = String
				.format("UPDATE ZRELATION SET OPER = 3 WHERE  LOCALID = %d AND GROUPID = %d",
						localId, groupId);
		database.execSQL(delOperInsertSql);
		database.execSQL(sqlUpdate);
		return true;
	}

	public ArrayList<Person> getMemorialsByUid(String uid) {
		// Memorial rows (ISBIRTHDAY 2) for one uid, excluding deleted ones, with no type or alias
		// set.
		String selection = "UID=? and OPER != " + OperType.OPER_DELETE.ordinal() + " AND ISBIRTHDAY = 2";
		ArrayList<Person> memorials = new ArrayList<Person>();
		Cursor cursor = database.query("ZREMIND", columns, selection,
				new String[] { uid }, null, null, null);
		if (cursor == null)
			return memorials;
		try {
			while (cursor.moveToNext()) {
				Person m = fromCursor(cursor);
				memorials.add(m);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return memorials;
	}

	public ArrayList<Person> getMemorials() {
		ArrayList<Person> result = new ArrayList<Person>();
		// Every non-deleted memorial with a non-zero LOCALID, each tagged type 0 and alias "纪念日"
		// so all fall in one section.
		String selection = "OPER != " + OperType.OPER_DELETE.ordinal()
				+ " AND LOCALID != 0  AND ISBIRTHDAY = 2";
		Cursor cursor = database.query("ZREMIND", columns, selection, null,
				null, null, null);
		if (cursor == null) {
			return result;
		}
		try {
			while (cursor.moveToNext()) {
				Person reminder = fromCursor(cursor);
				reminder.setType(0);
				reminder.setAlias("纪念日");
				result.add(reminder);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}

		return result;
	}

	/**
	 * Plain-text numbers from non-deleted, non-memorial rows with a non-zero LOCALID.
	 * getAllPhones, by contrast, hashes its numbers and keeps memorials.
	 */
	public ArrayList<String> getPhones() {
		ArrayList<String> phones = new ArrayList<String>();
		String[] columns = new String[] { "PHONE" };
		String selection = "OPER != " + OperType.OPER_DELETE.ordinal()
				+ " AND LOCALID != 0 " + " and ISBIRTHDAY <> 2 ";
		Cursor cursor = database.query("ZREMIND", columns, selection, null,
				null, null, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null)
				cursor.close();
			return phones;
		}
		while (cursor.moveToNext()) {
			String phone = cursor.getString(cursor
					.getColumnIndex(columns[0]));
			ArrayList<String> phoneArray = splitPhones(phone);
			if (phoneArray != null && phoneArray.size() != 0) {
				phones.addAll(phoneArray);
			}
		}
		cursor.close();
		return phones;
	}

	/**
	 * Ordinals are what the OPER column stores, so reordering constants changes the meaning of
	 * stored rows. OPER_ALL and OPER_CHANGED are read by countByOper as selectors, not as stored
	 * states.
	 */
	public static enum OperType {
		OPER_NONE, // 0
		OPER_ADD, // 1
		OPER_MODIFY, // 2
		OPER_DELETE, // 3
		OPER_ALL, // 除了删除的生日
		OPER_CHANGED, // 修改过的生日集合
		TYPE_IMPORTANT
		// 重要生日
	}
}
