// Stand-in for LitePal's DataSupport (org.litepal): a model saved to a SQLite table named after its
// class, one column for each field of a simple type (strings, numbers, booleans); the table and
// any missing columns are created on first use. updateAll writes the fields that hold a
// non-default value, as LitePal does. Values always go in as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static final String DB_NAME = "litepal.db";
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private transient long baseObjId;

    public boolean save() {
        try {
            SQLiteDatabase db = table(getClass());
            baseObjId = db.insert(tableName(getClass()), null, values(this, false));
            return baseObjId != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** conditions: a where clause with ? marks, then its values; none updates every row. */
    public int updateAll(String... conditions) {
        SQLiteDatabase db = table(getClass());
        ContentValues values = values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(tableName(getClass()), values, where(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = table(modelClass);
        return db.delete(tableName(modelClass), where(conditions), args(conditions));
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static synchronized SQLiteDatabase database() {
        if (helper == null || helperContext != LitePal.getContext()) {
            Context context = LitePal.getContext();
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            helperContext = context;
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The database, with the model's table holding a column for each of its fields. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = database();
        String table = tableName(modelClass);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields(modelClass)) {
            String column = field.getName().toLowerCase();
            if (!existing.contains(column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + sqlType(field.getType()));
            }
        }
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                continue;
            }
            String column = field.getName().toLowerCase();
            if (value == null) {
                if (!changedOnly) {
                    values.putNull(column);
                }
            } else if (value instanceof Boolean) {
                if (!changedOnly || (Boolean) value) {
                    values.put(column, (Boolean) value ? 1 : 0);
                }
            } else if (value instanceof Number) {
                if (!changedOnly || ((Number) value).doubleValue() != 0) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(column, ((Number) value).doubleValue());
                    } else {
                        values.put(column, ((Number) value).longValue());
                    }
                }
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }
}
