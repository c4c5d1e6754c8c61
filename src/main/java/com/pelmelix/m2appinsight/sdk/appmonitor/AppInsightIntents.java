package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;

/**
 * This class contains static methods for dealing with AppInsightService intents.
 * 
 *
 */

public class AppInsightIntents {
	/**
	 * Creates an intent used for starting the AppInsightService monitor.
	 *
	 * @return the intent
	 */
	public static Intent createMonitorIntent() {
		Context context = MonitorController.getContext();
		Intent intent = new Intent(context, AppInsightService.class);
		intent.setAction("com.pelmelix.m2appmonitor.monitor");
		return intent;
	}
	
	/**
	 * Creates an intent for the AppInsightService.
	 *
	 * @return the intent
	 */
	public static Intent createServiceIntent() {
		Context context = MonitorController.getContext();
		Intent intent = new Intent(context, AppInsightService.class);
		return intent;
	}
}
