package com.pelmelix.m2batterywidget;

import android.app.Application;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;

/**
 * The app's Application; its static instance serves the app's classes as their Context. It starts
 * the monitoring SDK with the app's key, so that M2AppInsight and WidgetState share one agent.
 */
public class WidgetApplication extends Application {
	public static WidgetApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		M2AppInsight.initialize(this, "0123456789");
	}

	/**
	 * The instance serves as Context as soon as it has one, so that receivers built before onCreate
	 * (Robolectric builds the manifest's receivers then) don't start WidgetState without it.
	 */
	@Override
	protected void attachBaseContext(android.content.Context base) {
		super.attachBaseContext(base);
		instance = this;
	}
}
