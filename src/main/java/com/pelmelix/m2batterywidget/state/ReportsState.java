package com.pelmelix.m2batterywidget.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.vo.AppSortingConstants;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.criteria.ChannelSet;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;

import java.util.Observable;

/**
 * Single shared reports state; observers are notified through notifyChanged.
 */
public class ReportsState extends Observable {
	/**
	 * A Handler created this way is bound to the looper of the thread that built this object, so
	 * posted notifications run on that thread.
	 */
	Handler handler = new Handler();
	private static ReportsState instance;

	DatabaseHandler insightTracker = DatabaseHandler.getInstance();
	private int sortIndex = 0;
	private int refreshCount;
	public CharSequence [] sortTitles;
	public final CharSequence[] databaseSortStrings;
	public boolean ready;
	public boolean debugMode = false;
	public boolean sendEnabled = false;
	public int defaultSortMode = 6;
	public String sortKey = "";
	public int screenSize = 1;
	private ChannelSet screenInfo;
	
	DatabaseHelper settingsManager = DatabaseHelper.getInstance();

	//Cached values to avoid potentially expensive database reads
	Boolean pendingFlag = null;
	/**
	 * firstInstallTime -2 means not read yet and -1 means no log date was found; the cache times
	 * start at 0.
	 */
	long reportsCacheTime, csReportsCacheTime, firstInstallTime = -2;
	/**
	 * -1 means not loaded, which forces a database read on the next call.
	 */
	int reportsCache = -1, csReportsCache = -1;
	
	/**
	 * Needs WidgetApplication.instance to be set, because updateScreenSize reads its resources.
	 */
	public ReportsState() throws Exception {
		if(instance != null) {
			throw new Exception("This is a singleton.  Only one instance should be created.");
		}
		refreshCount = 0;
		ready = true;
		sortTitles = AppSortingConstants.getSortTitles();
		databaseSortStrings = AppSortingConstants.getDatabaseSortStrings();
		updateScreenSize();
		
		instance = this;
	}
	
	/**
	 * Returns the single instance.
	 */
	public static ReportsState getInstance() {
		if(instance == null) {
			try {
				instance = new ReportsState();
			} catch(Exception e) {
				throw new RuntimeException(e);
			}

		}
		return instance;
	}
	
	/**
	 * Sets the active sort index.
	 * @param index New sort index
	 */
	public void setSortIndex(int index) {
		// Observers are notified, with Integer 0, only when the index actually changes.
		if(sortIndex != index) {
			sortIndex = index;
			
			notifyChanged(Integer.valueOf(0));
		}
	}
	
	/**
	 * Notifies the observers on the main thread.
	 * @param command value passed to the observers
	 */
	public void notifyChanged(Object command) {
		if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
			// setChanged must come first, or notifyObservers does nothing.
			setChanged();
			notifyObservers(command);
		}
		else {
			handler.post(new ReportsNotifier(this, command));
		}
	}
	
	// Overridden so the notifier in this package may call it.
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}
	
	/**
	 * Gets the sort index for the application list. 
	 * @return Sort index
	 */
	public int getSortIndex() {
		return sortIndex;
	}
	
	
	/** Stores the initial reports status. */
	public void saveInitialReportsStatus(int initialReports) {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		
		Editor editor = settings.edit();
		editor.putInt("initialReportsStatus", initialReports);
		editor.commit();
	}
	
	public int getReportsCache() {
		// 14400000 ms is 4 × 3600 × 1000. If the database returns -1, it is read again on every
		// call.
		long currentTime = System.currentTimeMillis();
		// refresh after four hours or when the clock went back
		if ((reportsCache == -1) || (reportsCacheTime < currentTime - 14400000L) || reportsCacheTime > currentTime) {
			reportsCache = insightTracker.getLastLogAgeLevel(true);
			reportsCacheTime = System.currentTimeMillis();
		}
		return reportsCache;
	}
	
	/** Stores the reports status if none has been stored yet. */
	public void saveReportsStatus(int reportsStatus) {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		// A missing key reads as 0, so a status is written only when none is stored or the stored
		// one is 0; any nonzero value is never replaced.
		if (settings.getInt("reportsStatus", 0) == 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("reportsStatus", reportsStatus);
			editor.commit();
		}
	}
	
	public int getCsReportsCache() {
		// Same four-hour rule as getReportsCache, with its own cache and timestamp.
		long currentTime = System.currentTimeMillis();
		// refresh after four hours or when the clock went back
		if ((csReportsCache == -1) || (csReportsCacheTime < currentTime - 14400000L) || csReportsCacheTime > currentTime) {
			csReportsCache = insightTracker.getOldestLogAgeLevel(true);
			csReportsCacheTime = System.currentTimeMillis();
		}
		return csReportsCache;
	}
	
	/** Stores the initial crowd source reports status. */
	public void saveInitialCsReportsStatus(int initialCsReports) {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		
		Editor editor = settings.edit();
		editor.putInt("initialCSReportsStatus", initialCsReports);
		editor.commit();
		
	}
	
	/**
	 * Returns the oldest log date, read once and cached, or -1 if there is none.
	 * @return oldest log date or -1
	 */
	public long getFirstInstallTime() {
		// Read at most once: a nonpositive date becomes -1 and is never queried again.
		if (firstInstallTime == -2) {
			
			firstInstallTime = insightTracker.getOldestLogDate();
			if (firstInstallTime <= 0) {
				firstInstallTime = -1;
				
			}
		}
		return firstInstallTime;
	}
	
	public void saveCsReportsStatus(int status) {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		if (settings.getInt("csReportsStatus", 0) == 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("csReportsStatus", status);
			editor.commit();
		}
	}
	
	public int getInitialReportsStatus() {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		
		// 3 marks a status that has not been stored yet
		int initialReports = settings.getInt("initialReportsStatus", 3);

		// The status is computed only on the first read: 1 on a fresh install, 2 after a day. It
		// is then stored, so later calls return the same value.
		if (initialReports == 3) {
			int status = 1;

			//New reports unless install over 24 hours ago
			if (isInstalledOverDay()) {
				status = 2;
			}

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("initialReportsStatus", status);
			editor.commit();
			
			initialReports = status;
		}
		
		return initialReports;
	}
	
	/** Gets the reports status, storing a default the first time. */
	public int getReportsStatus() {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		
		// 3 means not stored; the first read saves 0, or 2 if installed over a day.
		int reports = settings.getInt("reportsStatus", 3);
		
		
		if (reports == 3) {
			reports = 0;
			
			if (isInstalledOverDay()) {
				reports = 2;
			}

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("reportsStatus", reports);
			editor.commit();
		}
		return reports;
	}
	
	public int getInitialCsReportsStatus() {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		
		int csInitialReports = settings.getInt("initialCSReportsStatus", 3);
		
		if (csInitialReports == 3) {
			int csStatus = 1;
			//New reports unless install over 24 hours ago
			if (isInstalledOverDay()) {
				csStatus = 2;
			}
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("initialCSReportsStatus", csStatus);
			editor.commit();
			
			csInitialReports = csStatus;
		}
		
		return csInitialReports;
	}
	
	public int getCsReportsStatus() {
		Context context = WidgetApplication.instance;
		
		SharedPreferences settings = context.getSharedPreferences("ReportsSettings", 0);
		
		// 3 means not stored; the first read saves 0, or 2 if installed over a day.
		int csReports = settings.getInt("csReportsStatus", 3);
		
		int status = csReports;
		if (csReports == 3) {
			
			status = 0;
			
			if (isInstalledOverDay()) {
				status = 2;
			}

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("csReportsStatus", status);
			editor.commit();
		}
		
		
		return status;
	}
	
	/**
	 * Quick check to determine if it's been over 24 hours since install.
	 */
	public boolean isInstalledOverDay() {
		// 86400000 ms is 24 × 3600 × 1000. With no log date (-1), this is always false.
		return ((getFirstInstallTime() >= 0) && (System.currentTimeMillis() > getFirstInstallTime() + 86400000L));
	}
	
	/**
	 * Maps the layout size to 4 for xlarge, 3 for large, 2 for normal, 1 for small and 0
	 * otherwise. It also stores the result in screenSize.
	 */
	public int updateScreenSize()
	{
		
		if((WidgetApplication.instance.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			screenSize = 4;
		}
		else if((WidgetApplication.instance.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			//large
			screenSize = 3;
		}
		else if((WidgetApplication.instance.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			//normal
			screenSize = 2;
		}
		else if((WidgetApplication.instance.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			//small
			screenSize = 1;
		}
		else { //undefined
			screenSize = 0;
		}
		return screenSize;
	}
	
	public ChannelSet getScreenInfo() {
		// Loaded lazily; if loadReports returns null, the next call tries again.
		if (screenInfo == null) {
			screenInfo =  settingsManager.loadReports();
		}
		return screenInfo;
	}
}
