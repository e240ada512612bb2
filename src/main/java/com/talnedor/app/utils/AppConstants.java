package com.talnedor.app.utils;

import com.talnedor.tlpzbw.MyApplication;

public class AppConstants {
	/**
	 * Built when the class first loads, so MyApplication.getInstance() must already return the application.
	 */
	public static final String imageDir = MyApplication.getInstance()
			.getFilesDir().getPath()  + "/tlpzbw/images/";
	public static boolean enabled = true;
	public static String appCode = "1421";
}
