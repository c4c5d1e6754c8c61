package com.pelmelix.m2batterywidget.widgets.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2batterywidget.widgets.service.WidgetSmallUpdateService;

/**
 * Small home-screen widget: only the battery gauge, drawn by WidgetSmallUpdateService.
 */
public class WidgetProviderSmall extends AppWidgetProvider {

	/**
	 * Hands the widget ids to the service, which draws the gauge on each of them.
	 */
	public void updateWidgets(Context context, int[] appWidgetIds) {
		Intent serviceIntent = new Intent(context, WidgetSmallUpdateService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(serviceIntent);
	}

	@Override 
	public void onReceive(Context context, Intent intent) {
		// The SDK's battery update redraws the gauge of every placed instance of this provider.
		if ("action.battery.update".equals(intent.getAction())) {
			ComponentName cn = new ComponentName(context, WidgetProviderSmall.class);
			updateWidgets(context, AppWidgetManager.getInstance(context).getAppWidgetIds(cn));
		}
		// The base class routes APPWIDGET_UPDATE to onUpdate.
		super.onReceive(context, intent);
	}

	@Override 
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgets(context, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
