/*
 * Singleton access to a writable SQLite database of birthday wiki entries. getInstance opens it
 * once through WikiDatabaseHelper. When the count query on the astro table fails or returns no
 * rows, the SQL lines from CityDatabaseLoader are replayed to seed it, and insertWiki then adds
 * single rows. If opening fails, the handle stays null and both seeding and inserts do nothing.
 */
package com.talnedor.reminder.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.entity.BirthWiki;
import com.talnedor.app.utils.CityDatabaseLoader;

import java.util.List;

public class WikiDatabase {
	
    private static WikiDatabase instance = null;
    private SQLiteDatabase database;
    private static final String databasePath = Environment.getExternalStorageDirectory().toString() + "/365shengri/database/";
    /**
     * Synchronized, so the instance is created and opened once even when the first calls run at
     * the same time; a failed open is not retried.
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
            WikiDatabaseHelper helper = WikiDatabaseHelper.getInstance(MyApplication.getInstance().getApplicationContext());
            database =  helper.getWritableDatabase();
            seedDataIfEmpty();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
	private void seedDataIfEmpty() {

		if (database == null)
			return;

		Cursor cursor = null;
			// A failing query, for example on a missing table, leaves the cursor null and so leads
			// to seeding.
			try {

				String sql = "select count(*) from ZBR_WIKI_ASTRO";
				cursor = database.rawQuery(sql, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor == null || cursor.getCount() == 0) {

				List<String> bakeLines = CityDatabaseLoader.readBakeLines();

				for (String line : bakeLines) {
					// Each line runs as one SQL statement in the order read, with no transaction
					// around them.
					database.execSQL(line);
				}
			}

			if (cursor != null)
				cursor.close();

	}

	/**
	 * Each call inserts a new row, with month and day taken from the arguments rather than from
	 * item; SQLiteDatabase.insert returns -1 on failure instead of throwing.
	 */
	public void insertWiki(BirthWiki item, int month, int day) {

		System.out.println("insertWike");
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("ZMONTH", month);
		contentValues.put("ZASTRO_ID", item.getAstroId());
		contentValues.put("ZDAY", day);
		contentValues.put("ZCOLOR_ID", item.getColorId());
		
		contentValues.put("ZTARO_DESC", item.getTaroDesc());
		
		contentValues.put("ZAPHORISM", item.getAphorism());
		contentValues.put("ZHEALTH",  item.getHealth());
		contentValues.put("ZBIRTH_TITLE", item.getBirthTitle());
		
		contentValues.put("ZLUCKY_NUM_AND_STAR", item.getLuckyNumStar());
		contentValues.put("ZDISADVANTAGE", item.getDisadvantage());
		
		contentValues.put("ZHUA_ZHAN_PU", item.getFlowerDivining());
		
		contentValues.put("ZADVANTAGE", item.getAdvantage());
		contentValues.put("ZBIRTH_DESC", item.getBirthDesc());

		contentValues.put("ZHUA_YU", item.getFlowerWords());
		
		contentValues.put("ZMINREN", item.getFamous());
		contentValues.put("ZFLOWER", item.getFlower());
		
		contentValues.put("ZHUA_ZHEN_YAN", item.getFlowerProverb());
		contentValues.put("ZADVISE", item.getAstroName());
		
		if (database != null) {
			database.insert("ZBR_WIKI", null, contentValues);
		}
	}
}
