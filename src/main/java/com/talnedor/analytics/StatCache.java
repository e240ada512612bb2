/*
 * Keeps queued analytics records in one app-private file, one JSON object per line. appendRecord
 * adds a line through writeFile, and readRecords parses every line back into a JSONArray for
 * upload. cacheExists, deleteCache and trimCacheIfLarger all act on that same file, and
 * StatManager reads and deletes it together under one lock when it drains the queue.
 */
package com.talnedor.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.talnedor.device.StatLogger;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.analytics.event.ClickEvent;
import com.talnedor.analytics.event.CrashEvent;
import com.talnedor.analytics.event.InitEvent;
import com.talnedor.analytics.event.SessionEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StatCache {

	private static final String STAT_CACHE_FILE = "octinn_stat_cache.db";

	public static boolean deleteCache(Context context) {
		return context.deleteFile(STAT_CACHE_FILE);
	}
	
	public static boolean cacheExists(Context context) {
		File cacheFile = new File(context.getFilesDir(), STAT_CACHE_FILE);
		return cacheFile.exists();
	}

	/**
	 * Deletes the whole file instead of shortening it, so every queued record is lost once the
	 * file is larger than maxBytes. File.length() returns 0 for a missing file, so nothing happens
	 * when there is no file.
	 */
	public static void trimCacheIfLarger(Context context, int maxBytes) {
		File cacheFile = new File(context.getFilesDir(), STAT_CACHE_FILE);
		StatLogger.logError("delete _-------------------filesize:"
				+ cacheFile.length());
		if (cacheFile.exists() && cacheFile.length() > maxBytes) {
			StatLogger.logError("delete _-----------------------> file");
			cacheFile.delete();
		}
	}

	public static boolean appendRecord(Context context, JSONObject value) {
		return writeFile(context, STAT_CACHE_FILE, value.toString());
	}

	/**
	 * Returns an empty array when the file is missing or unreadable, because every exception from
	 * opening or reading is swallowed below. Records parsed before a read error are still
	 * returned.
	 */
	public static JSONArray readRecords(Context context) {
		FileInputStream in = null;
		JSONArray list = new JSONArray();
		try {
			in = context.openFileInput(STAT_CACHE_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,
					Charset.forName("UTF-8")));
			String eventLine;
			while ((eventLine = reader.readLine()) != null) {
				if (TextUtils.isEmpty(eventLine)) {
					continue;
				}

				try {
					JSONObject obj = new JSONObject(eventLine);
					// A line with no data object or no int type throws JSONException, and that
					// record is logged and dropped.
					JSONObject d = obj.getJSONObject("data");
					int type = obj.getInt("type");
					// Before a record is kept, its data object is passed to the put method of the
					// event class for its type. Types other than 1, 2, 3, 4 and 6 are kept
					// unchanged.
					switch (type) {
					case 1: {
						InitEvent.putDeviceInfo(d);
						break;
					}
					case 2: {
						SessionEvent.putCommonInfo(d);
						break;
					}
					case 3: {
						ClickEvent.putCommonInfo(d);
						break;
					}
					case 4: {
						CrashEvent.putCommonInfo(d);
						break;
					}
					case 6: {
						ActionEvent.putCommonInfo(d);
						break;
					}
					}
					list.put(obj);
				} catch (JSONException e) {
					StatLogger.logError("parse line failed:" + eventLine
							+ e.getMessage());
				}
			}
			reader.close();
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

		return list;
	}

	public static boolean writeFile(Context context, String fileName,
			String content) {
		boolean writeSucc = false;

		OutputStream fout = null;
		BufferedWriter bw = null;
		try {
			// MODE_APPEND adds to the existing file and creates it when it is absent.
			fout = context.openFileOutput(fileName, Context.MODE_APPEND);
			bw = new BufferedWriter(new OutputStreamWriter(fout, "UTF-8"));
			bw.write(content);
			// The newline ends each record so readRecords can split records by line.
			// JSONObject.toString escapes newlines inside values, so one record never spans two
			// lines.
			bw.newLine();
			bw.flush();
			bw.close();

			// Set only after close succeeds, so an IOException in open, write, flush or close
			// makes the method return false.
			writeSucc = true;

		} catch (IOException e) {
			StatLogger.logError("--->write line failed, e:" + e.getMessage());
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return writeSucc;
	}
}
