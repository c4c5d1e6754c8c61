/*
 * Drives the stack widget, which shows only a collection view fed by WidgetStackUpdateService,
 * with no gauge image. updateWidget binds the adapter, the empty view and a reports-tab click
 * template for one instance. onUpdate runs it for every instance the system names, the
 * UPDATE_ACTION broadcast runs it for the id in its extras, and UPDATE_LIST_ACTION makes the
 * launcher reload the collection data for all instances. The collection calls here are made with
 * no API level check.
 */
package com.pelmelix.m2batterywidget.widgets.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.widgets.service.WidgetStackUpdateService;

public class WidgetProviderStack extends AppWidgetProvider {

	AlertManager batteryIcon = AlertManager.getInstance();

	public void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		Intent serviceIntent = new Intent(context, WidgetStackUpdateService.class); 
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); 
		// Intent equality ignores extras, so the widget id is copied into the data URI to keep one
		// adapter intent per instance.
		serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))); 

		RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.stack_view_widget_layout);
		widget.setRemoteAdapter(appWidgetId, R.id.stack_view, serviceIntent); 
		// The empty view is shown in place of the holder while the adapter has no items.
		widget.setEmptyView(R.id.widget_holder, R.id.empty_view); 

		Intent i = IntentFactory.reportsTabIntent();
		serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// With no flags, a matching pending intent that already exists is returned unchanged
		// instead of being rebuilt.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		widget.setPendingIntentTemplate(R.id.stack_view, pi);

		appWidgetManager.updateAppWidget(appWidgetId, widget);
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

	@Override 
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// If the broadcast carries no widget id, INVALID_APPWIDGET_ID is passed on to
		// updateWidget.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderstack.UPDATE_ACTION")) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
		if (intent.getAction().equals("com.pelmelix.stackwidget.widgetproviderstack.UPDATE_LIST_ACTION")) {
			ComponentName cn = new ComponentName(context,WidgetProviderStack.class); 
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
			// This makes the launcher ask the service's factory for fresh data for every instance
			// of this provider.
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);
		}
		// Standard widget broadcasts still reach onUpdate and the other callbacks through the
		// superclass.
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
