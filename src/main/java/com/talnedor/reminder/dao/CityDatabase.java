package com.talnedor.reminder.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnedor.app.entity.City;

import java.util.ArrayList;

/**
 * 城市表 ZCITY（在 wiki 库里，随 wiki.sql 的种子数据写入）。城市记成 City，与 AppPrefs 存城市时同样的字段：
 * code 为城市编号，name 为城市名，pinyin 为拼音首字母，province 为所在省份。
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

    private ArrayList<City> query(String selection, String[] args) {
        ArrayList<City> cities = new ArrayList<City>();
        Cursor cursor = open().query("ZCITY", new String[]{"ZID", "ZNAME", "ZPINYIN", "ZPROVINCE"}, selection, args,
                null, null, "ZPINYIN, ZID");
        try {
            while (cursor.moveToNext()) {
                City city = new City();
                city.setCode(cursor.getLong(0));
                city.setName(cursor.getString(1));
                city.setPinyin(cursor.getString(2));
                city.setProvince(cursor.getString(3));
                cities.add(city);
            }
        } finally {
            cursor.close();
        }
        return cities;
    }

    public ArrayList<City> listAllCities() {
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

    public ArrayList<City> listCitiesByProvince(String province) {
        return query("ZPROVINCE = ?", new String[]{province});
    }

    /**
     * 找不到时返回城市名为空的记录。
     */
    public City getCityById(long id) {
        ArrayList<City> cities = query("ZID = ?", new String[]{String.valueOf(id)});
        if (cities.isEmpty()) {
            City city = new City();
            city.setName("");
            return city;
        }
        return cities.get(0);
    }

    /**
     * 找不到时为空串。
     */
    public String getCityName(long id) {
        String name = getCityById(id).getName();
        return name == null ? "" : name;
    }
}
