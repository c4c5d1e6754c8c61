/*
 * Handles each queued intent by reading the widget ids from it and redrawing the battery gauge on
 * every listed small widget. A redraw happens only when the SdkModel state differs from the
 * lastRecordId kept in WidgetState, or on the first call to this instance. Each widget gets a
 * gauge bitmap sized from the screen and a click that opens the overview tab.
 */
package com.pelmelix.m2batterywidget.widgets.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.widget.RemoteViews;

import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.widgets.provider.WidgetProviderSmall;

/**
 * Redraws the battery gauge of the small widgets.
 *
 */
public class WidgetSmallUpdateService extends IntentService {

	SdkModel appInsight = SdkModel.getInstance();
	WidgetState batteryConfig = WidgetState.getInstance();
	
	WidgetState widgetConfig = WidgetState.getInstance();
	
	AlertManager iconRenderer = AlertManager.getInstance();
	/**
	 * False until the first redraw, so the first call always draws even when the state matches the
	 * last recorded id.
	 */
	boolean hasUpdated;

	public WidgetSmallUpdateService() {
		super("UpdateBatteryWidgetSmallService");

		hasUpdated = false;
	}

	@SuppressLint("NewApi")
	public void updateWidgets(AppWidgetManager appWidgetManager, int[] appWidgetIds, Intent intent) {
		
		// Only redraw when the state changed since the last update, or on the first run
		if (appInsight.state != batteryConfig.lastRecordId || !hasUpdated) {
			// The state is recorded before drawing, so later calls with the same state skip the
			// loop.
			batteryConfig.lastRecordId = appInsight.state;
			
			hasUpdated = true;
			
			for (int appWidgetId : appWidgetIds) {

				RemoteViews widgetRemoteView = new RemoteViews(
						getApplicationContext().getPackageName(),
						R.layout.battery_widget_small_layout);
				
				int iconWidth;
				int iconHeight;
				
				// The icon is a square a quarter of the larger screen side, e.g. 1080x1920 gives
				// 480x480, or 150x150 when either side is zero.
				Point size = iconRenderer.getScreenSize();
				
				if (size.x != 0 && size.y != 0) {
					if (size.x < size.y) {
						iconWidth = size.y / 4;
						iconHeight = size.y / 4;
					}
					else {
						iconWidth = size.x / 4;
						iconHeight = size.x / 4;
					}
				} else {
					iconWidth = 150;
					iconHeight = 150;
				}

				int batteryLevel = iconRenderer.getBatteryLevel();
				int batteryPlugged = iconRenderer.getBatteryPlugged();
				
				// The level and its remainder to 100 are both passed, e.g. level 73 gives 73 and
				// 27.
				Bitmap iconBitmap = iconRenderer.renderGauge(batteryLevel, 100 - batteryLevel, iconWidth, iconHeight, batteryPlugged);
				widgetRemoteView.setImageViewBitmap(R.id.imageView1, iconBitmap);
				
				Intent clickIntent = new Intent(getApplicationContext(),
						WidgetProviderSmall.class);

				clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

				// setEmptyView exists only from API level 11, so older systems skip it.
				if (Build.VERSION.SDK_INT >= 11) {

					widgetRemoteView.setEmptyView(R.id.widget_holder, R.id.empty_view);

				}

				Intent resultIntent = IntentFactory.overviewTabIntent();
				
				// Request code 0 with FLAG_UPDATE_CURRENT gives every widget the same
				// PendingIntent, with its extras replaced by the latest intent.
				PendingIntent resultPendingIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				widgetRemoteView.setOnClickPendingIntent(R.id.imageView1, resultPendingIntent);

				appWidgetManager.updateAppWidget(appWidgetId, widgetRemoteView);

			}
		}
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(WidgetSmallUpdateService.this);

		int[] appWidgetIds = intent
				.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

		// An intent without the id array redraws nothing.
		if (appWidgetIds != null) {
			// A NullPointerException inside the update ends the handling of this intent, and
			// widgets after the failing one are left as they were.
			try {
				updateWidgets(appWidgetManager, appWidgetIds, intent);
			} catch (NullPointerException e) {

			}
		}
	}
}
