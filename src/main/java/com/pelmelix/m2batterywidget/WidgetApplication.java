package com.pelmelix.m2batterywidget;

import android.app.Application;

/**
 * The app's Application; its static instance serves the app's classes as their Context.
 */
public class WidgetApplication extends Application {
	public static WidgetApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
