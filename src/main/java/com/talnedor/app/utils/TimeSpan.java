/*
 * Splits a number of seconds into whole days, hours, minutes and seconds, along with display text
 * for the non-zero units. The span comes either from a given count or from the distance between a
 * formatted date string and the current time. The class also formats epoch milliseconds as a
 * date-time string and builds a compact timestamp for file names.
 */
package com.talnedor.app.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSpan {

	/**
	 * Only fromDate sets these two fields, both in epoch milliseconds. fromSeconds leaves them at
	 * 0.
	 */
	public long startTime = 0;
	public long endTime = 0;
	public long totalSeconds = 0;

	public long days = 0;
	public long hours = 0;
	public long minutes = 0;
	public long seconds = 0;

	/**
	 * Each text holds the count followed by a unit suffix. It stays empty when that count is 0 or
	 * less.
	 */
	public String dayText = "";
	public String hourText = "";
	public String minuteText = "";
	
	
	/**
	 * Instances come only from the two static factories.
	 */
	private TimeSpan() {
	
	}

	public static TimeSpan fromSeconds(long seconds) {
		TimeSpan timeSpan = new TimeSpan();

		try {
			
			timeSpan.totalSeconds = seconds;
			// For 90061: days = 1, and the remainder 3661 gives hours = 1. That leaves 61, which
			// gives minutes = 1 and seconds = 1.
			timeSpan.days = timeSpan.totalSeconds / 86400;
			seconds = timeSpan.totalSeconds % 86400;
			if (seconds > 0) {
				timeSpan.hours = seconds / 3600;
				seconds = seconds % 3600;
			}
			if (seconds > 0) {
				timeSpan.minutes = seconds / 60;
			}
			// For a negative input such as -30, days is 0 and the hour and minute steps are
			// skipped, so seconds is -30.
			timeSpan.seconds = seconds % 60;
			
			if (timeSpan.days > 0) {
				timeSpan.dayText = timeSpan.days + "天";
			}

			if (timeSpan.hours > 0) {
				timeSpan.hourText = timeSpan.hours + "小时";
			}

			if (timeSpan.minutes > 0) {
				timeSpan.minuteText = timeSpan.minutes + "分钟";
			}

		} catch (Exception e) {
		}

		return timeSpan;

	}

	public static TimeSpan fromDate(String dateString) {

		TimeSpan timeSpan = new TimeSpan();

		// The pattern expects text such as four-digit year, month and day, then 24-hour time,
		// separated by hyphens, a space and colons.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		try {

			// Empty or null input returns an all-zero span. A parse failure is caught and also
			// returns all zeros, because no field is set before parse succeeds.
			if (TextUtils.isEmpty(dateString)) {
				return timeSpan;
			}

			Date date = dateFormat.parse(dateString);

			timeSpan.startTime = date.getTime();
			timeSpan.endTime = System.currentTimeMillis();
			// The absolute value makes past and future dates give the same positive span.
			timeSpan.totalSeconds = Math.abs((timeSpan.endTime - timeSpan.startTime) / 1000);
			
			timeSpan.days = timeSpan.totalSeconds / 86400;
			long seconds = timeSpan.totalSeconds % 86400;
			if (seconds > 0) {
				timeSpan.hours = seconds / 3600;
				seconds = seconds % 3600;
			}
			if (seconds > 0) {
				timeSpan.minutes = seconds / 60;
			}
			timeSpan.seconds = seconds % 60;

			if (timeSpan.days > 0) {
				timeSpan.dayText = timeSpan.days + "天";
			}

			if (timeSpan.hours > 0) {
				timeSpan.hourText = timeSpan.hours + "小时";
			}

			if (timeSpan.minutes > 0) {
				timeSpan.minuteText = timeSpan.minutes + "分钟";
			}

		} catch (Exception e) {

		}

		return timeSpan;

	}

	
	public static String formatDateTime(long dateTime){
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		// Uses the default time zone and locale.
		return dateFormat.format(new Date(dateTime));
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static String currentFileStamp(){
		// Gives eight date digits, a hyphen and six 24-hour time digits, which sort in time order.
		return new SimpleDateFormat("yyyyMMdd-HHmmss")
		.format(new Date(System.currentTimeMillis()));
	}

}
