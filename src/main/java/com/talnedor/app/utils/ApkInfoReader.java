/*
 * Finds the installed APK through the application's sourceDir and passes that file to
 * ApkInfoParser. The result comes back as a ChannelInfo, as a key/value map, or as one value from
 * that map. Each public method returns null when no path is available.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.apk.info.parser.ApkInfoParser;
import com.channel.reader.model.ChannelInfo;

import java.io.File;
import java.util.Map;

public class ApkInfoReader {

	@Nullable
	public static ChannelInfo getApkInfo(@NonNull Context context){
		String path = getSourceDir(context);
		if(TextUtils.isEmpty(path)){
			return null;
		}
		return ApkInfoParser.read(new File(path));
	}
	
	@Nullable
	public static String getApkInfoValue(@NonNull Context context, @NonNull String key){
		Map<String, String> info = getApkInfoMap(context);
		// Null here means either that no APK path could be read or that the map has no such key.
		if(info == null){ return null; }
		return info.get(key);
	}
	
	@Nullable
	public static Map<String, String> getApkInfoMap(@NonNull Context context){
		String path = getSourceDir(context);
		if(TextUtils.isEmpty(path)){
			return null;
		}
		return ApkInfoParser.readMap(new File(path));
	}
	
	@Nullable
	private static String getSourceDir(@NonNull Context context) {
		String result = null;
		// Any throwable is swallowed, so a failure yields null just like a missing path.
		try {
			ApplicationInfo info = context.getApplicationInfo();
			if (info == null) {
				return null;
			}
			result = info.sourceDir;
		} catch (Throwable throwable) {
		}
		return result;
	}
}
