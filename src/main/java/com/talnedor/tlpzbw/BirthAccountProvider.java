/*
 * Registers a content provider at CONTENT_URI whose operations hold and return no data. query and
 * insert return null, delete and update report zero rows, and getType returns an empty string.
 * onCreate returns true, so the provider counts as loaded.
 */
package com.talnedor.tlpzbw;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

public class BirthAccountProvider extends ContentProvider{
    public static final Uri CONTENT_URI =  Uri.parse("content://com.talnedor.tlpzbw.provider/data");
    @Nullable
    @Override
    public String getType(Uri uri) {
        return new String();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
