package com.talnedor.reminder.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local reminder store read and written by ReminderDao: ZREMIND (one row per person or
 * anniversary, keyed by LOCALID), ZGROUP (groups) and ZRELATION (person-group membership).
 * OPER holds ReminderDao.OperType ordinals (0 none, 1 add, 2 modify, 3 delete).
 */
public class ReminderDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "reminder.db";
    private static final int DATABASE_VERSION = 1;
    private static ReminderDatabaseHelper instance;

    public static synchronized ReminderDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ReminderDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ReminderDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ZREMIND ("
                + "LOCALID INTEGER PRIMARY KEY, "
                + "UUID TEXT, "
                + "UID TEXT DEFAULT '', "
                + "NAME TEXT, "
                + "EMAIL TEXT, "
                + "PHOTO TEXT DEFAULT '', "
                + "GENDER INTEGER DEFAULT 0, "
                + "YEAR INTEGER DEFAULT 0, "
                + "MONTH INTEGER DEFAULT 0, "
                + "DAY INTEGER DEFAULT 0, "
                + "ISLUNAR INTEGER DEFAULT 0, "
                + "DATE TEXT, "
                + "REMINDFLAG INTEGER DEFAULT 0, "
                + "REMINDSET INTEGER DEFAULT 0, "
                + "ISBIRTHDAY INTEGER DEFAULT 0, "
                + "GROUPID INTEGER DEFAULT 0, "
                + "PHONE TEXT DEFAULT '', "
                + "NOTE TEXT, "
                + "ADDRESS TEXT, "
                + "SRC TEXT, "
                + "OPER INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ZGROUP ("
                + "GROUPID INTEGER PRIMARY KEY, "
                + "NAME TEXT, "
                + "OPER INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ZRELATION ("
                + "LOCALID INTEGER, "
                + "GROUPID INTEGER, "
                + "OPER INTEGER DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
