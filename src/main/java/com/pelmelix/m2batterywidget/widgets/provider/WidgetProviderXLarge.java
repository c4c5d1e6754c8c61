/*
 * Drives the extra-large battery widget, which uses the large layout and WidgetLargeUpdateService
 * but tags the adapter intent with a widget_size extra of 1. updateWidget rebuilds one instance:
 * the collection adapter, a square gauge bitmap, and click intents for the overview and reports
 * tabs. onUpdate and UPDATE_ACTION use it, UPDATE_CONTENT_ACTION redraws only the gauge in every
 * instance, and UPDATE_LIST_ACTION makes the launcher reload the collection data. getIconSize
 * computes the gauge side once and reuses it.
 */
package com.pelmelix.m2batterywidget.widgets.provider;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.widgets.service.WidgetLargeUpdateService;

public class WidgetProviderXLarge extends AppWidgetProvider {

	SdkModel appInsight = SdkModel.getInstance();
	WidgetState settings = WidgetState.getInstance();
	AlertManager batteryIcon = AlertManager.getInstance();
	Point screenSize;

	/**
	 * Zero marks the size as not yet computed; getIconSize fills it on first use.
	 */
	int cachedIconSize = 0;

	// Icon size is a quarter of the longer screen side, cached after the first call
	public int getIconSize() {
		if (cachedIconSize > 0) return cachedIconSize;

		// If either screen side is reported as zero, the fallback is 150 pixels; otherwise a
		// quarter of the longer side is used, e.g. 1920x1200 gives 1920 / 4 = 480.
		if (screenSize == null) screenSize = batteryIcon.getScreenSize();
		if (screenSize.x == 0 || screenSize.y == 0) {
			cachedIconSize = 150;
		} else if (screenSize.x < screenSize.y) {
			cachedIconSize = screenSize.y / 4;
		} else {
			cachedIconSize = screenSize.x / 4;
		}

		return cachedIconSize;
	}

	@SuppressLint("NewApi") 
	public void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		Intent serviceIntent;
		// If the intent cannot be created, the error is printed and the widget is left unchanged.
		try {
			serviceIntent = new Intent(context, WidgetLargeUpdateService.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Putting the intent's own URI, with the widget id, into its data keeps each instance's
		// adapter intent distinct, since intent equality ignores extras.
		serviceIntent.setData(Uri.parse(
				serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

		RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.battery_widget_large_layout);
		// This extra is added after the data URI was built, so it travels only in the extras and
		// not in the URI.
		serviceIntent.putExtra("widget_size", 1);
		// Collection features need API level 11, so older devices show only the gauge and its
		// click intent.
		if (Build.VERSION.SDK_INT >= 11) widget.setRemoteAdapter(appWidgetId, R.id.stack_view, serviceIntent);;

		int level = batteryIcon.getBatteryLevel();
		int plugStatus = batteryIcon.getBatteryPlugged();

		int iconSize = getIconSize();
		// The gauge gets the level and its remainder to 100, e.g. 25 and 75, drawn as a square of
		// iconSize pixels.
		Bitmap battery = batteryIcon.renderGauge(level, 100-level, iconSize, iconSize, plugStatus);
		widget.setImageViewBitmap(R.id.imageView1, battery);

		// Overview intent
		Intent i = IntentFactory.overviewTabIntent();
		// With no flags, a matching existing pending intent is returned as it is rather than
		// updated.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		widget.setOnClickPendingIntent(R.id.imageView1, pi);

		if (Build.VERSION.SDK_INT >= 11) widget.setEmptyView(R.id.widget_holder, R.id.empty_view);


		// Report intent
		i = IntentFactory.reportsTabIntent();
		serviceIntent.setData(Uri.parse(
				serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		pi = PendingIntent.getActivity(context, 0, i, 0);
		// Stack items fill in this template, so tapping one opens the reports tab.
		if (Build.VERSION.SDK_INT >= 11) widget.setPendingIntentTemplate(R.id.stack_view, pi);

		appWidgetManager.updateAppWidget(appWidgetId, widget);
	}

	@SuppressLint("NewApi")
	public void refreshBatteryImage(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.battery_widget_large_layout);
		int level = batteryIcon.getBatteryLevel();
		int plugStatus = batteryIcon.getBatteryPlugged();

		int iconSize = getIconSize();
		Bitmap battery = batteryIcon.renderGauge(level, 100-level, iconSize, iconSize, plugStatus);
		widget.setImageViewBitmap(R.id.imageView1, battery);
		// Only the bitmap is merged into the existing views, so the adapter and click intents
		// survive; below API level 11 no update is sent.
		if (Build.VERSION.SDK_INT >= 11) appWidgetManager.partiallyUpdateAppWidget(appWidgetId, widget);
	}

	@Override 
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override 
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override 
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@SuppressLint("NewApi") 
	@Override 
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// A missing id extra yields INVALID_APPWIDGET_ID, which is passed on to updateWidget
		// unchanged.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_ACTION")) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_LIST_ACTION")) {
			ComponentName cn = new ComponentName(context,WidgetProviderXLarge.class); 
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
			if (Build.VERSION.SDK_INT >= 11) appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);
		}
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_CONTENT_ACTION")) {
			ComponentName cn = new ComponentName(context,WidgetProviderXLarge.class); 
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
			for (int id : appWidgetIds) {
				refreshBatteryImage(context, appWidgetManager, id);
			}
		}
		// The superclass still routes the standard widget broadcasts to onUpdate and the other
		// lifecycle callbacks.
		super.onReceive(context, intent); 
	}

	@Override 
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 
		for (int i = 0; i < appWidgetIds.length; i++) { 
			int appWidgetId = appWidgetIds[i]; 
			updateWidget(context, appWidgetManager, appWidgetId); 
		} 
		super.onUpdate(context, appWidgetManager, appWidgetIds); 
	} 
}
