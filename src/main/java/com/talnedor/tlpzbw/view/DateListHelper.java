/*
 * Builds the year, month and day choices for a date picker, each running from a fixed start point
 * up to today, plus two small layout helpers for list items. Every list bound is read from
 * SolarDate.today() at call time, so the lists grow as the date advances.
 */
package com.talnedor.tlpzbw.view;

import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.SolarDate;

import java.util.ArrayList;

public class DateListHelper {
    static double toDegrees(int length, float radius) {
        // Converts an arc length to the angle in degrees it spans on a circle of this radius:
        // radius 100 and length 157 give 180*157/(100π), about 90.
        return 180.0 * length / (radius * Math.PI);
    }

    static ViewGroup.LayoutParams createLayoutParams(int orientation, int viewHeightPx) {
        // A vertical list gets full-width rows of the given height; any other orientation gets
        // full-height columns of that width.
        if (orientation == LinearLayoutManager.VERTICAL) {
            return new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, viewHeightPx);
        } else {
            return new ViewGroup.LayoutParams(viewHeightPx,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public static ArrayList<Integer> getYears() {
        ArrayList<Integer> y = new ArrayList<>();
        int startYear = 2018;
        for (int i = startYear; i <= SolarDate.today().getYear(); i++) {
            y.add(i);
        }
        return y;
    }

    public static ArrayList<Integer> getMonths(int year) {
        ArrayList<Integer> m = new ArrayList<>();
        SolarDate today = SolarDate.today();
        int startMonth = 1;
        // Only the start year begins partway through; the current year stops at today's month.
        if (year == 2018) startMonth = 7;
        for (int i = startMonth; i <= (year == today.getYear()
                ? today.getMonth() : 12); i++) {
            m.add(i);
        }
        return m;
    }

    public static ArrayList<Integer> getDays(int year, int month) {
        ArrayList<Integer> d = new ArrayList<>();
        SolarDate today = SolarDate.today();
        // The current month ends at today; every other month runs to the length that CalendarUtils
        // gives.
        int endDay = (year == today.getYear() && month == today.getMonth()) ?
                today.getDay() : CalendarUtils.getDaysInMonth(year, month);
        for (int i = 1; i <= endDay; i++) {
            d.add(i);
        }
        return d;
    }
}
