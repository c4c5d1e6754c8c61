package com.pelmelix.m2batterywidget.widgets.service.factory;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.AppInfo2;
import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.criteria.ColorGradient;
import com.pelmelix.m2batterywidget.chart3.AppIconRenderer;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class acts as collection of all of the items to display in the remote
 * view. It is responsible for coordinating the data for the remote view.
 * 
 */

@SuppressLint("NewApi")
public class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private Context context;
	private int widgetId;
	/**
	 * Only loadItems sets this, so getCount returns 0 until onDataSetChanged has run.
	 */
	private int itemCount = 0;
	private List items = new ArrayList();
	boolean hasData = true;
	boolean usingFallback = false;
	
	SdkModel appInsight = SdkModel.getInstance();
	AlertManager iconRenderer = AlertManager.getInstance();
	PackageManager packageManager;
	WidgetState widgetConfig = WidgetState.getInstance();
	
	int iconSize;
	
	/**
	 * 1 selects the small-size variant. Any other value, including the default 0, takes the other
	 * branch in loadItems.
	 */
	int widgetSize = 0;
	
	DatabaseHandler batteryStats = DatabaseHandler.getInstance();

	NumberFormat percentFormat = new DecimalFormat("###.##");
	
	// some colors that we will use
	int[][] gradientColors = {{ Color.parseColor("#05BAD8"), Color.parseColor("#85D9ED")}, 
			{ Color.parseColor("#2E95DB"), Color.parseColor("#48B2ED")},
			{ Color.parseColor("#1B75BB"), Color.parseColor("#2E95DB")},
			{ Color.parseColor("#85D9ED"), Color.parseColor("#AEDEE4")},
			{ Color.parseColor("#2E95DB"), Color.parseColor("#48B2ED")}};
			
	// Renders the gradient icon of one item
	public Bitmap renderItemIcon(ColorGradient gradient, int width, int height, boolean hasData, boolean usingFallback, boolean widgetSize)
	{
		
		AppIconRenderer renderer = new AppIconRenderer();
		
		renderer.percent = gradient.offset;
		renderer.packageName = gradient.name;
		renderer.colors = gradient.colors;

		return renderer.renderIcon(WidgetApplication.instance, width, height, hasData, usingFallback, widgetSize);
	}
			
	public void updateIconSize() {
		Point size = iconRenderer.getScreenSize();
		
		// Same rule as the small widget: a quarter of the longer screen side, else 150.
		if (size.x != 0 && size.y != 0) {
			if (size.x < size.y) {
				iconSize = size.y / 4;
			}
			else {
				iconSize = size.x / 4;
			}
		} else {
			iconSize = 150;
		}
	}

	/**
	 * Loads the items shown in the stack: the top battery users of the last
	 * hour, else the apps known to app insight, else hour-glass placeholders.
	 */
	public void loadItems() {
		
		// Get Battery usage data
		// Now, get the top data depending on how many elements we will display

		long endTime = System.currentTimeMillis();
		// One hour in milliseconds.
		long startTime = endTime - 3600000L; // Load the last hour

		ArrayList<ProfileInfo> batteryHourList =
				this.batteryStats.getTopBatteryUsage("all_battery", startTime, endTime, false, true);

		double totalPowerUsage = 0.0;

		for (ProfileInfo profile : batteryHourList) {
			totalPowerUsage += profile.weight;
		}

		this.items = new ArrayList();

		int priority;

		// Profiles with priority 2 always qualify. Otherwise size 1 accepts priority 0 and other
		// sizes accept -100.
		if(this.widgetSize == 1) {
			priority = 0;
		}
		else {
			priority = -100;
		}

		if (batteryHourList.size() > 0) {

			hasData = true;

			// This local count shadows the field. It indexes gradientColors and caps the stack at
			// five.
			int itemCount = 0;

			for (ProfileInfo batteryProfile: batteryHourList) {

				// The loop ends at the first profile under 1% of the total, so later profiles are
				// never checked. E.g. a weight of 0.5 out of 100 stops it.
				if (itemCount >= 5 || ((batteryProfile.weight / totalPowerUsage) * 100.0) < 1.0) {
					break;

				} else if (batteryProfile.priority == 2
						|| batteryProfile.priority == priority) {

					ColorGradient gradient = new ColorGradient(
							new int[]{gradientColors[itemCount][0], gradientColors[itemCount][1]},
								batteryProfile.packageName, (float)((batteryProfile.weight / totalPowerUsage) * 100.0) );

					this.items.add(gradient);

					itemCount++;

				}
			}
		}

		// No battery usage data: fall back to the app insight data
		
		this.usingFallback = false;
		
		if(this.items.size() <= 0) {
			// Use app insight data
			if (appInsight.events.size() > 0) {
				
				hasData = true;
				usingFallback = true;

				for (int i = 0; i < 5; i++) {

					if(appInsight.events.size() > (this.widgetSize == 1 ? i - 1 : i)) {
						
						String packageName;
					
						if(this.widgetSize == 1) {
							// For size 1, slot 0 is "system" and events shift by one. There are
							// still at most five items.
							packageName = i == 0 ? "system" : ((AppInfo2) appInsight.events.get(i - 1)).getPackageName();
						}
						else {
							packageName = ((AppInfo2) appInsight.events.get(i)).getPackageName();
						}
						ColorGradient gradient = new ColorGradient(
								new int[]{gradientColors[i][0], gradientColors[i][1]}, packageName, i*15);
						this.items.add(gradient);
					}
				}
			}
		}
		
		// Still empty: five "hour_glass" placeholders, with hasData false for the renderer.
		if(this.items.size() <= 0) {
			hasData = false;

			int hourGlassStart = Color.parseColor("#05BAD8");
			int hourGlassEnd = Color.parseColor("#85D9ED");
			
			for (int i = 0; i < 5; i++) {
				ColorGradient gradient = new ColorGradient(
						new int[]{hourGlassStart, hourGlassEnd}, "hour_glass", i*15);
				this.items.add(gradient);
			}
			
		}
		
		// getCount reports this snapshot until the next load.
		this.itemCount = this.items.size();
	}

	public StackRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
		this.widgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		
		if (intent != null) {
			// Without the extra, the size is 0.
			widgetSize = intent.getIntExtra("widget_size", 0);
		}
		
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		return new RemoteViews(context.getPackageName(),
				R.layout.loading_view_layout);
	}

	/**
	 * getViewAt This method will return a view at a specific index. This method
	 * is called once for each element in the list. Each returned value
	 * represents an element rendered in the remote view. This method can be
	 * considered similar to BaseAdapter#getView.
	 */
	@SuppressLint("NewApi")
	@Override
	public RemoteViews getViewAt(int position) {
		// Create a remote view
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.battery_widget_small_layout);

		
		// Bind a click listener template for the contents of
		// the stack; Here, we just hook up the id so that we can
		// apply a pending intent template in the provider; remember to
		// call setPendingIntentTemplate from the App Widget provider or
		// this will not work

		Bundle extras = new Bundle();

		// The position goes into the fill-in intent and is merged with the provider's template
		// when the item is clicked.
		extras.putInt("com.pelmelix.stackwidget.widgetproviderstack.EXTRA_ITEM", position);

		Intent fillInIntent = new Intent();
		fillInIntent.putExtras(extras);

		rv.setOnClickFillInIntent(R.id.imageView1, fillInIntent);
		
		// Items can be fewer than the requested position after onDestroy clears them; the view is
		// then returned without an image.
		if(position < this.items.size()) {
			
			boolean widgetSize = this.widgetSize == 1 ? true : false;
			
			rv.setImageViewBitmap(R.id.imageView1, renderItemIcon((ColorGradient) this.items.get(position), iconSize, iconSize, this.hasData, this.usingFallback, widgetSize));
		}

		// Return the remote view object.
		return rv;

	}

	@Override
	public int getViewTypeCount() {
		// Treat all items in the ListView the same
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Stable because the id is the position.
		return true;
	}

	@Override
	public void onCreate() {
		packageManager = context.getPackageManager();
		// The icon size is computed only here, not on each data change.
		updateIconSize();
	}

	/*
	 * Load items while in the background.
	 */
	@Override
	public void onDataSetChanged() {

		loadItems();
	}

	@Override
	public void onDestroy() {
		items.clear();
	}

}
