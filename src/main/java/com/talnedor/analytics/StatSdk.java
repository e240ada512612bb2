/*
 * Static entry points that forward each call to the StatManager singleton, so callers never hold
 * the manager themselves. Some calls pick a null-context fallback or a differently named setter
 * along the way.
 */
package com.talnedor.analytics;

import android.content.Context;

import com.talnedor.analytics.event.DeviceInfo;
import com.talnedor.tlpzbw.MyApplication;

public class StatSdk {

	public static void onLaunch(Context c) {
		StatManager.getInstance().onLaunch(c);
	}

	public static void onExited(Context c) {
		StatManager.getInstance().onExited(c);
	}

	public static void onResume(Context c) {
		StatManager.getInstance().onResume(c);
	}

	public static void onPause(Context c) {
		StatManager.getInstance().onPause(c);
	}

	public static void onEvent(Context context, String eventId) {
		StatManager.getInstance().onEvent(context, eventId);
	}

	public static void onEventLabel(Context context, String eventId,
			String label) {
		StatManager.getInstance().onEventLabel(context, eventId, label);
	}

	public static void onEventLabelDetail(Context context, String eventId,
			String label, String label2) {
		StatManager.getInstance().onEventLabelDetail(context, eventId, label,
				label2);
	}

	/**
	 * StatManager stores this value as the user id.
	 */
	public static void setReportLevel(Context context, int reportLevel) {
		StatManager.getInstance().setReportLevel(context, reportLevel);
	}

	/**
	 * A null context falls back to the application context. Each of the five values goes to its
	 * own StatManager setter, which writes it to the cached info and to StatStorage.
	 */
	public static void setNetworkConfig(Context context, int maxEvents,
			int maxCacheSize, int maxRetryCount, int expire, int resultSize) {
		Context c = context;
		if (c == null) {
			c = MyApplication.getInstance().getApplicationContext();
		}
		StatManager.getInstance().setCacheLimit(c, maxEvents);
		StatManager.getInstance().setSampleRate(c, maxCacheSize);
		StatManager.getInstance().setRetryCount(c, maxRetryCount);
		StatManager.getInstance().setBatchSize(c, expire);
		StatManager.getInstance().setUploadDelay(c, resultSize);
	}

	/**
	 * Forwards to setMaxEvents, not to StatManager.setCacheLimit, so the value is stored as the
	 * birth count.
	 */
	public static void setCacheLimit(Context context, int maxEvents) {
		StatManager.getInstance().setMaxEvents(context, maxEvents);
	}

	public static void setChannel(Context context, String channel) {
		StatManager.getInstance().setChannel(context, channel);
	}

	/**
	 * A null context is accepted; StatManager then uses its stored context or the application
	 * context.
	 */
	public static DeviceInfo getCommonInfo(Context context) {
		return StatManager.getInstance().getCommonInfo(context);
	}
}
