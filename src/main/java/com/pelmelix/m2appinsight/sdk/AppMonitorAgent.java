package com.pelmelix.m2appinsight.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.pelmelix.m2appinsight.sdk.messaging.callbacks.MessageCallback;
import com.pelmelix.m2appinsight.sdk.vo.AppSortingConstants;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2appinsight.sdk.vo.database.ProcessInfo;
import com.pelmelix.m2appinsight.sdk.vo.SdkSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * App Monitoring Facade
 * 
 * Singleton behind M2AppInsight.  Long running work is posted to a worker thread.
 * 
 *
 */
public class AppMonitorAgent {
	
	private HandlerThread workerThread;

	private Handler workerHandler;
	
	com.pelmelix.m2appinsight.sdk.model.SdkModel appStats;
	
	com.pelmelix.m2appinsight.sdk.controller.MonitorController settings;
	
	public com.pelmelix.m2appinsight.sdk.database.DatabaseHandler dataStore;
	
	private static AppMonitorAgent instance;

	private AppMonitorAgent(Context context, String apiKey) throws Exception {
		
		if( instance != null ) {
			throw new Exception("This is a singleton.  Only one instance should be created.");
		}
		instance = this;


		// The static context is set first; restart later reads it back through getContext.
		com.pelmelix.m2appinsight.sdk.controller.MonitorController.setContext( context );

		dataStore = com.pelmelix.m2appinsight.sdk.database.DatabaseHandler.getInstance();
		appStats = com.pelmelix.m2appinsight.sdk.model.SdkModel.getInstance();
		settings = com.pelmelix.m2appinsight.sdk.controller.MonitorController.getInstance2(context);

		appStats.setTrackedName(apiKey);
		workerThread = new HandlerThread("M2AppMonitorSDKThread");
		workerThread.start();

		// Bound to the worker looper, so posted tasks run on that thread one at a time, in post
		// order.
		workerHandler = new Handler(workerThread.getLooper());

		// Replaces the process-wide default handler for uncaught exceptions on every thread, not
		// only the worker.
		Thread.setDefaultUncaughtExceptionHandler( new com.pelmelix.m2appinsight.sdk.crash.ErrorReportHandler() );
	}
	
	/**
	 *
     * Returns the singleton instance of this class, creating it on the first call
     *
     * @return AppMonitorAgent instance, or null if it could not be created
     */
	public static AppMonitorAgent getInstance( Context context, String apiKey ) {
		// Returns null if the constructor throws. context and apiKey are used only on the first
		// successful call.
		if ( instance == null)
		{
			try {
				instance = new AppMonitorAgent( context, apiKey );
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	/** See {@link M2AppInsight#getSortedApplicationList(AppSortingConstants)} */
	public ArrayList getSortedApplicationList( AppSortingConstants sort ) {
		
		// Null when the model is not available. Otherwise this is a fresh list, so adding or
		// removing entries leaves the database result untouched.
		ArrayList appList = null;
		
		if( appStats.isAvailable() ) {

            appList = new ArrayList();
			
			List<ApplicationScoreVO> retList = dataStore.getSortedApplications( sort.getDatabaseSortingString() );
			
			for( ApplicationScoreVO appModel : retList ) {
				appList.add( appModel );					
			}
			
		}
		
		return appList;
	}
	
	/**
	 * Calls a stop monitoring and resets all state in the SDK.
	 */
	public void restart () {
		// Stops monitoring first, then clears and recreates the three singletons. The fields are
		// reassigned because the old references point at cleared instances. resetWorker runs last
		// so queued tasks are dropped.
		settings.stopMonitoring();
		dataStore.clearInstance();
		appStats.clearInstance();
		settings.clearInstance();
		dataStore = com.pelmelix.m2appinsight.sdk.database.DatabaseHandler.getInstance();
		appStats = com.pelmelix.m2appinsight.sdk.model.SdkModel.getInstance();
		settings = com.pelmelix.m2appinsight.sdk.controller.MonitorController.getInstance2(com.pelmelix.m2appinsight.sdk.controller.MonitorController.getContext());
		resetWorker();
	}
	

	public void transmit( Context context ) {
		com.pelmelix.m2appinsight.sdk.controller.MonitorController.setContext(context );
		// The static context is replaced before the task is queued, so the task sees the new
		// context.
		workerHandler.post(new FlurryStopTask(this));
	}
	
	/**
	 * Registers the listener and starts the initial setup on the worker thread.
	 */
	public void addListener(MessageCallback l) {		
		// The listener is added before the setup task is posted, so it cannot miss the setup
		// messages.
		settings.addListener(l);				

		workerHandler.post(new InitialSetupCompleteTask(this));
	}

	public void copyDatabase(String fileName) {
		workerHandler.post(new CopyDatabaseTask(this, fileName));
	}
	
	public void setMonitoringFlag( boolean enabled ) {
		settings.setMonitoringAutomatic(enabled);
	}

	public int countRecords(String s) {
		return dataStore.countDangerousPermissions(s);
	}

    /**
     * This ensures that any queued messages are removed before the new
     * thread is started
     */
	public void resetWorker() {

        // A null token removes every pending callback and message.
        workerHandler.removeCallbacksAndMessages(null);

        try {
            workerThread.quit();
            // quit lets a running task finish. After up to 5000 ms, or on interruption, a new
            // thread starts anyway.
            workerThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

		workerThread = new HandlerThread("M2AppMonitorSDKThread");
		workerThread.start();

		workerHandler = new Handler(workerThread.getLooper());
	}

	public void removeListener(MessageCallback listener) {
		settings.removeListener(listener);
	}

	public void setToSAccepted( boolean b ) {
		settings.setEulaRead(b);
	}

	public boolean isInitialSetupComplete() {
		return settings.isInitialSetupComplete();
	}
	
	/**
	 * This is called by the SetupMessageHandler once the initial setup has completed.
	 */
	public void onInitialSetupComplete() {
		// Queued behind tasks already posted, so combineDormantApps runs after them on the worker
		// thread.
		workerHandler.post(new DataRefreshTask(this));
	}

	public void startMonitoringCommand() {
		workerHandler.post(new StartMonitoringTask(this));
	}

	public void stopMonitoringCommand() {
		workerHandler.post(new StopMonitoringTask(this));
	}

	public boolean isMonitoring() {
		return appStats.isEnabled();
	}

	public boolean isPersistentMonitoring() {
		return settings.isMonitoringAutomatic();
	}

	public boolean isToSAccepted() {
		return settings.isEulaRead();
	}

	public boolean isForegroundService() {
		return appStats.database.getMode() == 1;
	}

	public void runAsForeground() {
		workerHandler.post(new ForegroundStartTask(this));
	}

	public void stopForeground() {
		workerHandler.post(new ForegroundStopTask(this));
	}

	public ProcessInfo getAppDatabase() {
		return appStats.database;
	}

	public ArrayList getBackgroundAppsList() {
		ArrayList backgroundAppsList = null;
		if(appStats.isAvailable()) {
			// Returns the model's own list, not a copy.
			backgroundAppsList = appStats.events;
		}	
		return backgroundAppsList;
	}

	public float getAverageUsage() {
		return appStats.getWeight();
	}

	public SdkSettings getSummary() {
		return appStats.profile;
	}

	/**
	 * Bytes the app used on mobile data while roaming over the last seven days, from its app logs.
	 */
	public double getRoamingDataBytes(int uid) {
		return dataStore.getWeeklyRoamingUsage(uid);
	}

	/**
	 * The SDK's memory figures: the total device memory (kB), read at the first memory collection.
	 */
	public com.pelmelix.m2appinsight.sdk.vo.RunningAverages getMemoryInfo() {
		return appStats.appInfo;
	}
}
