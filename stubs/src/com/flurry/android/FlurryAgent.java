/*
 * Stand-in for Flurry's analytics agent com.flurry.android.FlurryAgent (the old static API, not served
 * by any registry): only the seven members that FlurryAnalytics calls. Nothing is sent anywhere; each
 * call is written to the log, events only while event logging is on.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled;
	private static boolean logEvents;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void setReportLocation(boolean report) {
		log("reportLocation " + report);
	}

	public static void onStartSession(Context context, String apiKey) {
		log("startSession " + context.getClass().getName() + " key " + apiKey);
	}

	public static void onEndSession(Context context) {
		log("endSession " + context.getClass().getName());
	}

	public static void logEvent(String eventId) {
		if (logEvents)
			log("event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (logEvents)
			log("event " + eventId + " " + parameters);
	}

	private static void log(String message) {
		if (logEnabled)
			Log.i(TAG, message);
	}
}
