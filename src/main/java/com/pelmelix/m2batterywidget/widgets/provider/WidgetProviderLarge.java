/*
 * Drives the large battery home-screen widget. For each instance it binds a collection view to
 * WidgetLargeUpdateService, draws a battery gauge bitmap sized from the screen, and attaches click
 * intents that open the overview and reports tabs. onUpdate and the UPDATE_ACTION broadcast
 * rebuild the whole widget through updateWidget. UPDATE_CONTENT_ACTION only redraws the gauge in
 * every instance through refreshBatteryImage, and UPDATE_LIST_ACTION makes the launcher reload the
 * collection data. The gauge side length is computed once per provider instance by getIconSize and
 * then reused.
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

public class WidgetProviderLarge extends AppWidgetProvider {

	SdkModel appInsight = SdkModel.getInstance();
	WidgetState settings = WidgetState.getInstance();
	AlertManager batteryIcon = AlertManager.getInstance();
	Point screenSize;

	/**
	 * getIconSize treats zero as not yet computed and stores its result here, so later calls skip
	 * the screen lookup.
	 */
	int cachedIconSize = 0;

	// Icon size is a quarter of the longer screen side, cached after the first call
	public int getIconSize() {
		if (cachedIconSize > 0) return cachedIconSize;

		// The screen size is fetched only once per instance. If either side is reported as zero, a
		// fixed 150-pixel fallback is used; otherwise the longer side is quartered, e.g. 1080x1920
		// gives 1920 / 4 = 480.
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
		// If the service intent cannot be built, the stack trace is printed and the widget is left
		// as it was.
		try {
			serviceIntent = new Intent(context, WidgetLargeUpdateService.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intent equality ignores extras but compares data, so putting the intent's own URI, which
		// contains the widget id, into its data keeps each instance's adapter intent distinct.
		serviceIntent.setData(Uri.parse(
				serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

		RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.battery_widget_large_layout);
		// Remote adapters, empty views and pending-intent templates exist only from API level 11,
		// so older devices get only the gauge image and its click intent.
		if (Build.VERSION.SDK_INT >= 11) widget.setRemoteAdapter(appWidgetId, R.id.stack_view, serviceIntent);;

		int level = batteryIcon.getBatteryLevel();
		int plugStatus = batteryIcon.getBatteryPlugged();
		
		int iconSize = getIconSize();
		// The gauge is square and receives the level and its remainder to 100, e.g. level 70 is
		// passed as 70 and 30.
		Bitmap bmp = batteryIcon.renderGauge(level, 100-level, iconSize, iconSize, plugStatus);
		widget.setImageViewBitmap(R.id.imageView1, bmp);

		// Overview intent
		Intent i = IntentFactory.overviewTabIntent();
		// FLAG_UPDATE_CURRENT makes an existing matching pending intent take the extras of this
		// new intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		widget.setOnClickPendingIntent(R.id.imageView1, pi);

		if (Build.VERSION.SDK_INT >= 11) widget.setEmptyView(R.id.widget_holder, R.id.empty_view);

		// Report intent
		i = IntentFactory.reportsTabIntent();
		serviceIntent.setData(Uri.parse(
				serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Items in the stack view fill in this template, so tapping an item opens the reports tab.
		if (Build.VERSION.SDK_INT >= 11) widget.setPendingIntentTemplate(R.id.stack_view, pi);

		// A full update replaces every view in the widget, including the adapter and click intents
		// set above.
		appWidgetManager.updateAppWidget(appWidgetId, widget);
	}

	@SuppressLint("NewApi") 
	public void refreshBatteryImage(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.battery_widget_large_layout);
		
		int level = batteryIcon.getBatteryLevel();
		int plugStatus = batteryIcon.getBatteryPlugged();
		
		int iconSize = getIconSize();
		Bitmap bmp = batteryIcon.renderGauge(level, 100-level, iconSize, iconSize, plugStatus);
		widget.setImageViewBitmap(R.id.imageView1, bmp);
		if (Build.VERSION.SDK_INT >= 11) {
			// A partial update merges only the new bitmap, so the adapter and click intents set by
			// updateWidget stay in place; below API level 11 nothing is sent.
			appWidgetManager.partiallyUpdateAppWidget(appWidgetId, widget);
		}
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
		// If the broadcast has no widget id, the id is INVALID_APPWIDGET_ID and updateWidget is
		// called with it.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderlarge.UPDATE_ACTION")) {
			updateWidget(context, appWidgetManager, appWidgetId);
		} 
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderlarge.UPDATE_LIST_ACTION")) {
			ComponentName cn = new ComponentName(context,WidgetProviderLarge.class); 
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
			if (Build.VERSION.SDK_INT >= 11) appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);
		}
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderlarge.UPDATE_CONTENT_ACTION")) {
			ComponentName cn = new ComponentName(context,WidgetProviderLarge.class); 
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
			for (int id : appWidgetIds) {
				refreshBatteryImage(context, appWidgetManager, id);
			}
		}
		// The superclass turns the standard widget broadcasts into calls to onUpdate, onDeleted,
		// onEnabled and onDisabled, so it must still run after the custom actions.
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
