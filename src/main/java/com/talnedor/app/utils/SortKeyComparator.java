/*
 * Orders ContentValues rows by their "sort_key" string, ignoring case by lowercasing both sides
 * first. A row without that key yields null, and the comparison throws.
 */
package com.talnedor.app.utils;

import android.content.ContentValues;

import java.util.Comparator;

public class SortKeyComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareSortKey((ContentValues) o1, (ContentValues) o2);
    }

    public int compareSortKey(ContentValues s1, ContentValues s2) {
        String l = s1.getAsString("sort_key").toLowerCase();
        String d = s2.getAsString("sort_key").toLowerCase();
        return l.compareTo(d);
    }
}
