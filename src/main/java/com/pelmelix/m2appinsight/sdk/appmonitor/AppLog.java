/*
 * Writes a verbose log line and broadcasts an Intent carrying the tag, message, data, level and
 * this app's label as extras. Levels are ints from 0 to 4 that index LEVEL_NAMES. The app label is
 * looked up once and cached in a static field. If the package manager cannot find the package, the
 * package name is cached instead. The short helpers take their context from MonitorController.
 */
package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

/**
 * This class is a broadcaster class for the sdk. It logs each message and sends it as a
 * broadcast to be listened for from outside applications using this sdk.
 * 
 *
 */
public class AppLog {
	/**
	 * Each value indexes LEVEL_NAMES, so 0 is Verbose and 4 is Error.
	 */
	public static int VERBOSE_LEVEL = 0;
	public static int INFO_LEVEL = 1;
	public static int DEBUG_LEVEL = 2;
	public static int WARN_LEVEL = 3;
	public static int ERROR_LEVEL = 4;

	public static String[] LEVEL_NAMES = new String[] { "Verbose", "Info", "Debug", "Warn", "Error" };

	/**
	 * Cached for the life of the process after the first broadcast.
	 */
	private static String appName;

	public static void broadcastLog(Context context, String tag, String log, String data) {
		// The shorter overload defaults to INFO_LEVEL, and no separate info helper exists.
		broadcastLog(context, tag, log, data, INFO_LEVEL);
	}

	public static void broadcastLog(Context context, String tag, String log, String data, int level) {
		// Always logs at verbose priority, whatever level is passed.
		Log.v(tag, log + " - " + data);
		if (appName == null) {
			PackageManager pm = context.getPackageManager();
			String myAppPackage = context.getPackageName();
			try {
				appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(myAppPackage, 0));
			} catch (PackageManager.NameNotFoundException e) {
				appName = myAppPackage;
			}
		}
		Intent dataIntent = new Intent("com.pelmelix.m2appinsight.sdk.LogData");
		dataIntent.putExtra("com.pelmelix.m2appinsight.sdk.tag", tag);
		dataIntent.putExtra("com.pelmelix.m2appinsight.sdk.log", log);
		dataIntent.putExtra("com.pelmelix.m2appinsight.sdk.data", data);

		dataIntent.putExtra("com.pelmelix.m2appinsight.sdk.level", level);
		dataIntent.putExtra("com.pelmelix.m2appinsight.sdk.app_name", appName);

		dataIntent.addCategory(Intent.CATEGORY_DEFAULT);
		context.sendBroadcast(dataIntent);
	}

	public static void verbose(String tag, String log, String data) {
		broadcastLog(MonitorController.getContext(), tag, log, data, VERBOSE_LEVEL);
	}

	public static void debug(String tag, String log, String data) {
		broadcastLog(MonitorController.getContext(), tag, log, data, DEBUG_LEVEL);
	}

	public static void error(String tag, String log, String data) {
		broadcastLog(MonitorController.getContext(), tag, log, data, ERROR_LEVEL);
	}

}
