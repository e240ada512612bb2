/*
 * Formats epoch times as text in fixed patterns using the default time zone, and reads the current
 * month and day. Only formatShortDateTime takes milliseconds; the rest take seconds and multiply
 * by 1000. Each call makes a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.talnedor.app.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {
	public static String formatShortDateTime(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		return sdf.format(new Date(millis));
	}

	public static String formatChineseDateTime(long timestamp) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date d = new Date(timestamp * 1000);

		return format.format(d);
	}

	public static String formatDateTimeSeconds(long timestamp) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(timestamp * 1000);

		return format.format(d);
	}
	/**
	 * The methods below take seconds since the epoch, like the two above.
	 */
	public static String formatDate(long timestamp) {
		// In a UTC zone, 86400 seconds formats as "1970-01-02".
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp * 1000));
	}

	public static String formatDateTime(long timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp * 1000));
	}

	public static String formatDotDate(long timestamp) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timestamp * 1000));
	}

	public static String formatTime(long timestamp) {
		return new SimpleDateFormat("HH:mm").format(new Date(timestamp * 1000));
	}

	/**
	 * 1 to 12.
	 */
	public static int getCurrentMonth() {
		// Calendar.MONTH counts from 0, so January's 0 becomes 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
