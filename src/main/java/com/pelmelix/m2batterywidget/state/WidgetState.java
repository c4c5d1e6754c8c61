/*
 * Keeps app-wide widget state in one Observable instance that observers watch for change commands.
 * Building it starts the insight SDK, sets hasHistory when untransmitted logs exist, and starts
 * the GetCrowdSourceData service when the stored drain rates are incomplete. notifyChanged calls
 * observers directly on the main thread and posts a WidgetNotifier from any other thread. Screen
 * dimensions are measured once and cached, and the terms-of-service flag is kept in the
 * WidgetSettings preferences.
 */
package com.pelmelix.m2batterywidget.state;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.pelmelix.m2appinsight.sdk.AppMonitorAgent;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.criteria.CrowdSourceData;
import com.pelmelix.m2batterywidget.criteria.WidgetConfig;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.service.datatransmit.GetCrowdSourceData;

import java.util.Observable;

public class WidgetState extends Observable {
	/**
	 * new Handler() binds to the Looper of the thread that builds the singleton, so
	 * notifyChanged's posts run on that thread; they reach the main thread only if getInstance is
	 * first called there.
	 */
	Handler handler = new Handler();
	private static WidgetState instance;
	public WidgetConfig widgetConfig = new WidgetConfig();
	public ApplicationScoreVO latestRecord = null;
	public int lastRecordId = -1;
	public static String apiKey = "YOUR_API_KEY";
	DatabaseHelper settingsManager = DatabaseHelper.getInstance();
	public boolean hasHistory = false;
	public int[] categoryIcons = {
			R.drawable.communication, R.drawable.communication, R.drawable.communication,
			R.drawable.entertainment, R.drawable.games, R.drawable.communication,
			R.drawable.communication, R.drawable.communication, R.drawable.communication,
			R.drawable.communication, R.drawable.communication, R.drawable.communication
	};
	
	public int	lastBatteryLevel = -1;
	public int   lastPluggedState = -1;
	
	public Point screenDimensions = new Point();
	
	public static int layoutSize = 1;
	public CrowdSourceData crowdSourceData;

	public AppMonitorAgent insightSdk;
	
	/**
	 * Throws when an instance already exists, so all access should go through getInstance.
	 */
	public WidgetState() throws Exception {
		if(instance != null) {
			throw new Exception("This is a singleton.  Only one instance should be created.");
		}
		instance = this;
		
		//Initialize AppInsight SDK
		insightSdk = AppMonitorAgent.getInstance(WidgetApplication.instance,"0123456789");

		long earliestTimeStamp = 0L;

		long currentTime = System.currentTimeMillis();

		// The window runs from time 0 to now, so any untransmitted log at all sets hasHistory.
		if (insightSdk.dataStore.countUntransmittedLogs(earliestTimeStamp, currentTime) > 0) {
			hasHistory = true;
		}
		
		crowdSourceData = settingsManager.loadDrainRates();
		// If any of the three averages is zero or negative, the fetch service is started again
		// each time the singleton is built.
		if (crowdSourceData.getDeviceAverage() <= 0 || crowdSourceData.getNetworkAverage() <= 0 || crowdSourceData.getChargeAverage() <= 0) {
			WidgetApplication.instance.startService(new Intent(WidgetApplication.instance, GetCrowdSourceData.class));
		}
	}
	
	/**
	 * Returns the single instance.
	 */
	public static WidgetState getInstance() {
		// Builds the instance on first call; unlike ReportsState.getInstance, a constructor
		// exception is printed, not rethrown.
		if(instance == null) {
			try {
				instance = new WidgetState();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	/**
	 * Maps a database category to an index from 0 to 9, and any unlisted value, including a
	 * negative one, gives 9. For example, 25 falls in the 23–28 range and gives 4.
	 */
	public int getCategoryIndex(int database_category) {
		int categoryIndex;
		if(database_category == 0)
			categoryIndex = 0;
		else if(database_category == 2)
			categoryIndex = 1;
		else if(database_category == 15)
			categoryIndex = 2;
		else if(database_category == 7
				|| database_category == 8
				|| database_category == 29)
			categoryIndex = 3;
		else if(database_category >= 23	&& database_category <= 28)
			categoryIndex = 4;
		else if(database_category == 4
				|| database_category == 6
				|| database_category == 21)
			categoryIndex = 5;
		else if(database_category == 1
				|| database_category == 5
				|| database_category == 9
				|| database_category == 10
				|| database_category == 11
				|| database_category == 14
				|| database_category == 18)
			categoryIndex = 6;
		else if(database_category == 17)
			categoryIndex = 7;
		else if(database_category == 3
				|| database_category == 12
				|| database_category == 13
				|| database_category == 16
				|| database_category == 19
				|| database_category == 20
				|| database_category == 22)
			categoryIndex = 8;
		else 
			categoryIndex = 9;
		
		return categoryIndex;
	}
	
	
	@SuppressLint("NewApi")
	public Point getScreenSize(Activity activity)
	{
		// A zero in either coordinate means the screen has not been measured yet. After that,
		// every call returns this same Point, so a rotation does not update it, and a caller that
		// changes it changes the cache.
		if(screenDimensions.x != 0 && screenDimensions.y != 0) //screen dimensions already found
			return screenDimensions;
	
		Display display = activity.getWindowManager().getDefaultDisplay();

	
		Point screenSize = new Point();
		//get screen dimensions if newer version of Android
		if (Build.VERSION.SDK_INT >= 13) {
			display.getSize(screenSize);
		}
		else //old version of Android
		{
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		}

		//keep the smaller dimension as x, also in landscape mode
		if(screenSize.y < screenSize.x)
		{
			screenDimensions.y = screenSize.x;
			screenDimensions.x =  screenSize.y;
		}
		else
		{
			screenDimensions.x = screenSize.x;
			screenDimensions.y = screenSize.y;
		}
		
		
		return screenDimensions;
	}
	
	/**
	 * Notifies the observers on the main thread.
	 * @param command value passed to the observers
	 */
	public void notifyChanged(Object command) {
		// On the main thread, observers run before this returns; from any other thread it returns
		// at once and they run later through the handler.
		if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
			setChanged();
			notifyObservers(command);
		}
		else {
			handler.post(new WidgetNotifier(this, command));
		}
	}
	
	// Overridden so the notifier in this package may call it.
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}
	
	public void setTosAccepted(boolean accepted) {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("WidgetSettings", 0);
		
		Editor editor = settings.edit();
		editor.putBoolean("tos_accepted", accepted);
		
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}
	
	public boolean isTosAccepted() {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("WidgetSettings", 0);
		
		// Returns false until setTosAccepted has stored a value.
		return settings.getBoolean("tos_accepted", false);
	}
	
}
