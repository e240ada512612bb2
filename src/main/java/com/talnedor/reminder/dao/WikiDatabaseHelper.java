package com.talnedor.reminder.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The birthday wiki store. ZBR_WIKI is written by WikiDatabase; the seed data (ZBR_WIKI_ASTRO and
 * the rest) comes from CityDatabaseLoader's SQL lines on first open.
 */
public class WikiDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wiki.db";
    private static final int DATABASE_VERSION = 1;
    private static WikiDatabaseHelper instance;

    public static synchronized WikiDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WikiDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private WikiDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ZBR_WIKI ("
                + "Z_PK INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ZMONTH INTEGER, ZDAY INTEGER, ZASTRO_ID INTEGER, ZCOLOR_ID INTEGER, "
                + "ZTARO_DESC TEXT, ZAPHORISM TEXT, ZHEALTH TEXT, ZBIRTH_TITLE TEXT, "
                + "ZLUCKY_NUM_AND_STAR TEXT, ZDISADVANTAGE TEXT, ZHUA_ZHAN_PU TEXT, ZADVANTAGE TEXT, "
                + "ZBIRTH_DESC TEXT, ZHUA_YU TEXT, ZMINREN TEXT, ZFLOWER TEXT, ZHUA_ZHEN_YAN TEXT, "
                + "ZADVISE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
