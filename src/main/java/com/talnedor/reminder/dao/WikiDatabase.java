package com.talnedor.reminder.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.entity.ContactProfile;
import com.talnedor.app.utils.CityDatabaseLoader;

import java.util.List;

/**
 * Process-wide holder for the wiki database, created and opened on first use.
 */
public class WikiDatabase {
	
    private static WikiDatabase instance = null;
    private SQLiteDatabase database;
    private static final String databasePath = Environment.getExternalStorageDirectory().toString() + "/365shengri/database/";
    /**
     * Synchronized so only one instance is created, and open() runs once at creation.
     */
    public static synchronized WikiDatabase getInstance() {
        if (instance == null) {
            instance = new WikiDatabase();
            instance.open();
        }
        return instance;
    }
    /**
     * Open database.
     */
    public void open() {
        try {
            // If the database cannot be opened the exception is only printed, database stays null,
            // and the later methods do nothing.
            WikiDatabaseHelper helper = WikiDatabaseHelper.getInstance(MyApplication.getInstance().getApplicationContext());
            database =  helper.getWritableDatabase();
            seedDataIfEmpty();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
	/**
	 * Seeding runs only when the count query throws or yields no rows. A count(*) query returns
	 * one row even for an empty table, so in practice this is the missing-table case.
	 */
	private void seedDataIfEmpty() {

		if (database == null)
			return;

		Cursor cursor = null;
			try {

				String sql = "select count(*) from ZBR_WIKI_ASTRO";
				cursor = database.rawQuery(sql, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor == null || cursor.getCount() == 0) {

				List<String> bakeLines = CityDatabaseLoader.readBakeLines();

				// Each line is executed as a separate SQL statement, in file order.
				for (String line : bakeLines) {
					database.execSQL(line);
				}
			}

			if (cursor != null)
				cursor.close();

	}

	/**
	 * Stores one wiki row built from the profile's getters under the given month and day. If the
	 * database failed to open, nothing is written and no error is reported.
	 */
	public void insertWiki(ContactProfile item, int month, int day) {

		System.out.println("insertWike");
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("ZMONTH", month);
		contentValues.put("ZASTRO_ID", item.getFollowCount());
		contentValues.put("ZDAY", day);
		contentValues.put("ZCOLOR_ID", item.getLikeCount());
		
		contentValues.put("ZTARO_DESC", item.getName());
		
		contentValues.put("ZAPHORISM", item.getPhone());
		contentValues.put("ZHEALTH",  item.getEmail());
		contentValues.put("ZBIRTH_TITLE", item.getAddress());
		
		contentValues.put("ZLUCKY_NUM_AND_STAR", item.getWechat());
		contentValues.put("ZDISADVANTAGE", item.getQq());
		
		contentValues.put("ZHUA_ZHAN_PU", item.getWeibo());
		
		contentValues.put("ZADVANTAGE", item.getCompany());
		contentValues.put("ZBIRTH_DESC", item.getSchool());

		contentValues.put("ZHUA_YU", item.getJob());
		
		contentValues.put("ZMINREN", item.getHobby());
		contentValues.put("ZFLOWER", item.getHometown());
		
		contentValues.put("ZHUA_ZHEN_YAN", item.getMarriage());
		contentValues.put("ZADVISE", item.getRelation());
		
		if (database != null) {
			database.insert("ZBR_WIKI", null, contentValues);
		}
	}
}
