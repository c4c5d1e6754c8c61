package com.pelmelix.m2batterywidget.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import stubserver.StubServer;

/**
 * What a phone has that Robolectric starts without: the stand-in for the app's servers, the
 * display settings the toggles read, a phone line for the mobile data setting, and the sticky
 * battery broadcast (55 %, on battery).
 */
class TestDevice {

	/** Before the app starts: its servers are the stand-in, unless m2.server names one. */
	static void startServer() throws Exception {
		if (System.getProperty("m2.server") == null)
			System.setProperty("m2.server", "http://127.0.0.1:" + StubServer.start(0).port());
	}

	static void prepare(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 102);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 55);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0);
		context.sendStickyBroadcast(battery);
	}
}
