package com.talnedor.reminder.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnedor.app.entity.Account2;

import java.util.ArrayList;

/**
 * 城市表 ZCITY（在 wiki 库里，随 wiki.sql 的种子数据写入）。城市记成 Account2，与 AppPrefs 存城市时同样的字段：
 * status 为城市编号，email 为城市名，name 为拼音首字母，phone 为所在省份。
 */
public class CityDatabase {

    private static CityDatabase instance;
    private final WikiDatabaseHelper helper;

    public static synchronized CityDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CityDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private CityDatabase(Context context) {
        helper = WikiDatabaseHelper.getInstance(context);
        // 城市随 wiki 库的种子数据写入
        WikiDatabase.getInstance();
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS ZCITY (ZID INTEGER PRIMARY KEY, ZNAME TEXT, ZPINYIN TEXT, ZPROVINCE TEXT)");
        return db;
    }

    private ArrayList<Account2> query(String selection, String[] args) {
        ArrayList<Account2> cities = new ArrayList<Account2>();
        Cursor cursor = open().query("ZCITY", new String[]{"ZID", "ZNAME", "ZPINYIN", "ZPROVINCE"}, selection, args,
                null, null, "ZPINYIN, ZID");
        try {
            while (cursor.moveToNext()) {
                Account2 city = new Account2();
                city.setStatus(cursor.getLong(0));
                city.setEmail(cursor.getString(1));
                city.setName(cursor.getString(2));
                city.setPhone(cursor.getString(3));
                cities.add(city);
            }
        } finally {
            cursor.close();
        }
        return cities;
    }

    public ArrayList<Account2> listAllCities() {
        return query(null, null);
    }

    public ArrayList<String> listProvinces() {
        ArrayList<String> provinces = new ArrayList<String>();
        Cursor cursor = open().rawQuery(
                "SELECT ZPROVINCE FROM ZCITY WHERE ZPROVINCE IS NOT NULL GROUP BY ZPROVINCE ORDER BY MIN(ZID)", null);
        try {
            while (cursor.moveToNext()) {
                provinces.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return provinces;
    }

    public ArrayList<Account2> listCitiesByProvince(String province) {
        return query("ZPROVINCE = ?", new String[]{province});
    }

    /**
     * 找不到时返回城市名为空的记录。
     */
    public Account2 getCityById(long id) {
        ArrayList<Account2> cities = query("ZID = ?", new String[]{String.valueOf(id)});
        if (cities.isEmpty()) {
            Account2 city = new Account2();
            city.setEmail("");
            return city;
        }
        return cities.get(0);
    }

    /**
     * 找不到时为空串。
     */
    public String getCityName(long id) {
        String name = getCityById(id).getEmail();
        return name == null ? "" : name;
    }
}
