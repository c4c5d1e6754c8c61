package com.pelmelix.m2appinsight.sdk.controller;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppCategorizer;
import com.pelmelix.m2appinsight.sdk.appmonitor.AppInsightIntents;
import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;
import com.pelmelix.m2appinsight.sdk.appmonitor.PermissionChecker;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.messaging.callbacks.MessageCallback;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appinsight.sdk.service.network.AppCategoryFetcher;
import com.pelmelix.m2appinsight.sdk.service.network.DataTransmitter;
import com.pelmelix.m2appinsight.sdk.vo.AppInfo2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Singleton class that manages background monitoring services
 */

public class MonitorController
{


	private static MonitorController instance;
	PackageManager packageManager;
	static Context context;

	private Intent serviceIntent;
	ApplicationInfo applicationInfo;

	private static final String prefsName = "InitialScoreing";
	final long dayIntervalMs = 24 * 60 * 60 * 1000;
	final long hourIntervalMs = 60 * 60 * 1000;
	final long threeHourIntervalMs = 3 * hourIntervalMs;
	final long halfDayIntervalMs = 12 * hourIntervalMs;

	DatabaseHandler2 database = DatabaseHandler2.getSharedInstance();
	SdkModel state = SdkModel.getInstance();
	CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

	Messenger serviceMessenger = null;
	private boolean bound = false;
	/**
	 * Replies from the service arrive here. The Handler binds to the Looper of the thread that
	 * constructs this controller, so that thread needs a Looper.
	 */
	final Messenger replyMessenger = new Messenger( new ServiceMessageHandler( this ) );

	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			serviceMessenger = new Messenger( binder );
			// Registers replyMessenger with the service, which then runs the initial setup.
			sendMessage( 101 );
		}

		public void onServiceDisconnected(ComponentName className)
		{
			serviceMessenger = null;
		}
	};

	/**
	 * Creates a MonitorController associated with the given application.
	 *
	 * @param appContext It is recommended that you pass the application context, not an Activity context.
	 */
	public MonitorController( Context appContext ) throws Exception
	{
		// This check only sees an instance stored by getInstance2, because the constructor itself
		// never assigns it.
		if( instance != null )
			throw new Exception( "Only one instance of M2AppMonitorController is allowed." );

		// The context is static and is read by the static preference helpers. Storing the
		// application context keeps it from holding an Activity.
		context = appContext.getApplicationContext();
		initialize();
	}

	/**
	 * Binds the initial setup service to set the initial app scoring.
	 */
	private void bindSetupService()
	{
		if( !bound )
		{
			Log.i( "M2AppMonitorSDKController", "Bind to Initial Setup Service" );
			context.bindService( AppInsightIntents.createServiceIntent(), serviceConnection, Service.BIND_AUTO_CREATE );
			// The flag is set as soon as binding starts. serviceMessenger stays null until
			// onServiceConnected, and messages sent in between are dropped.
			bound = true;
		}
	}

	/**
	 * Unbinds the Initial Setup Service
	 */
	public final void unbindSetupService()
	{
		if( bound )
		{
			// If we have received the service, and hence registered with it, then now is the time to unregister.
			if( serviceMessenger != null )
			{
				// The 102 message must go out before unbinding, because sendMessage drops anything
				// once bound is false.
				sendMessage( 102 );
			}

			context.unbindService( serviceConnection );
			bound = false;
		}
	}

	private int countCpuCores()
	{
		class CpuFilter implements java.io.FileFilter
		{
			public boolean accept(File pathname)
			{
				// The whole name must match, so entries like cpufreq and cpuidle are excluded.
				// Only the single-digit names cpu0 to cpu9 are counted.
				if( Pattern.matches( "cpu[0-9]", pathname.getName() ) )
				{
					return true;
				}
				return false;
			}
		}

		int cores;
		try
		{
			File dir = new File( "/sys/devices/system/cpu/" );
			File[] files = dir.listFiles( new CpuFilter() );
			// listFiles returns null if the directory can't be read. The resulting exception falls
			// back to one core.
			cores = files.length;
		}
		catch (Exception e)
		{
			cores = 1;
			e.printStackTrace();
		}
		return cores;
	}

	/**
	 * @return True if the service is running
	 */
	private boolean isServiceRunning()
	{
		ActivityManager manager = ( ActivityManager )getContext().getSystemService( Context.ACTIVITY_SERVICE );

		// Integer.MAX_VALUE is passed so that no running service is left out of the search.
		for( ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE ) )
		{
			if( AppInsightService.class.getName().equals( service.service.getClassName() ) )
				return true;
		}

		return false;
	}

	public static MonitorController getInstance2(Context appContext)
	{
		// If construction throws, the error is printed and null is returned.
		if (instance == null) {
			try {
				instance = new MonitorController( appContext.getApplicationContext() );
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Get the single instance of the controller; we require a context from the client
	 * if the Controller is not initialized.
	 *
	 * @return MonitorController instance
	 */
	public static MonitorController requireInstance() throws Exception
	{
		if( instance == null )
			throw new Exception( "An instance of M2AppMonitorController must be created with a Context.  " +
					"Please use getInstance( Context context ) first."
			);

		return instance;
	}

	public static Context setContext( Context appContext )
	{
		context = appContext.getApplicationContext();
		return context;
	}

	public static void setGooglePlayLibIncluded(boolean lib) {
		SharedPreferences prefs = context.getSharedPreferences("EulaSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isGooglePlayServicesLibIncluded", lib);
		editor.commit();
	}

	public static boolean isGooglePlayLibIncluded() {
		return context.getSharedPreferences("EulaSettings", Context.MODE_PRIVATE).getBoolean("isGooglePlayServicesLibIncluded", true);
	}

	/**
	 * Get the context associated with this service
	 *
	 * @return This application's context
	 */
	public static Context getContext()
	{
		return context;
	}

	/**
	 * Set up the initial state
	 */
	private void initialize()
	{
		// load device info
		state.profile.load( context );
		state.database = database.getDeviceInfo();

		packageManager = context.getPackageManager();
		state.events = new ArrayList<AppInfo2>();

		// get app session count
		if( !isLowStorage() )
		{
			if ( state.profile.hasBeenThroughIntro )
			{
				state.sessionCount = database.countAppsWithFlag( 2 );
			}
		}

		// loaded records whether Wi-Fi was connected. updateTransmitSchedule compares against it
		// to detect a change.
		state.loaded = isWifiConnected( context );
		scheduleTransmitAlarm();

		TelephonyManager manager = ( TelephonyManager )getContext().getSystemService( Context.TELEPHONY_SERVICE );
		state.label = manager.getNetworkOperatorName();
	}


	public int getAppScore( String pkgName, int uid )
	{
		if( state.indexCounts == null )
		{
			state.indexCounts = database.getAppTypeMap();
		}

		int score;

		if( AppCategorizer.isBelowLimit( uid ) )
		{
			score = 0;
		}
		else
		{
			// -1 means this uid is not cached yet. Each result is cached, so classifyPackage runs
			// once per uid. Uids below the limit always score 0 and are never cached.
			score = state.indexCounts.get( uid, -1 );
			if( score == -1 )
			{
				score = AppCategorizer.classifyPackage( pkgName, uid );
				state.indexCounts.put( uid, score );
			}
		}
		return score;
	}

	public void clearInstance()
	{
		instance = null;
	}

	public void sendMessage( int what )
	{
		sendMessageWithData( what, null );
	}

	public void sendMessageWithData( int what, Object dataObject )
	{
		Log.i( "M2AppMonitorSDKController", "Send Message to Service: " + what );

		// Messages are silently dropped until the service connection has delivered its messenger.
		if( bound && ( serviceMessenger != null ) )
		{
			try
			{
				Message msg = Message.obtain( null, what, dataObject );
				// replyTo lets the service answer through ServiceMessageHandler.
				msg.replyTo = replyMessenger;
				serviceMessenger.send( msg );
			}
			catch( RemoteException e )
			{
				e.printStackTrace();
				Log.e( "M2AppMonitorSDKController", "Message error: ", e );
			}
		}
	}

	/**
	 * Adds an uid to the monitored app list, if it is not already present
	 *
	 * @param uid     Unique user id associated with the app to add
	 * @param appName Package name of the app to add
	 */
	public void addMonitoredApp( int uid, String appName )
	{
		// if the app is in the set, we don't need to add it
		for( AppInfo2 app : ( ArrayList<AppInfo2> )state.events ) 
		{
			// Apps are deduplicated by uid, not by package name.
			if( app.getUid() == uid ) 
			{
				return;
			}
		}

		try
		{
			applicationInfo = packageManager.getApplicationInfo( appName, 0 );
		}
		catch( PackageManager.NameNotFoundException e )
		{
			applicationInfo = null;
			// Packages the PackageManager does not know are not added.
			return;
		}

		final String applicationName = ( String )( ( applicationInfo != null ) ? packageManager.getApplicationLabel( applicationInfo ) : "unknown" );
		AppInfo2 newApp = new AppInfo2( uid, applicationName, appName );
		state.events.add( newApp );
	}


	public void setBatteryAlertTime( long timeInMins )
	{
		SharedPreferences name = context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = name.edit();
		editor.putLong( "BatteryAlertTime", timeInMins );
		editor.commit();
	}

	public void addListener( MessageCallback listener )
	{
		// This check keeps each listener registered once, so it gets each service message once.
		if( !listeners.contains( listener ) )
		{
			listeners.add( listener );
		}
	}

	public void copyDatabase( String destDir ) throws IOException
	{
		DatabaseHandler2 db = DatabaseHandler2.getSharedInstance();

		InputStream is = new FileInputStream( db.getDatabasePath() );
		// The copy is always written to the same file name and overwrites any earlier copy.
		OutputStream os = new FileOutputStream( destDir + "/M2AppMonitorDB.sqlite" );
		Log.d( "M2AppMonitorSDKController", "COPY DATABASE SDK -----" + db.getDatabasePath() + " TO:" + destDir + "/M2AppMonitorDB.sqlite" );
		byte[] buff = new byte[1024];
		int bytes_read;

		while( ( bytes_read = is.read( buff ) ) > 0 )
		{
			os.write( buff, 0, bytes_read );
		}
		is.close();
		os.close();
	}

	public void setEulaRead( boolean read )
	{
		SharedPreferences name = context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = name.edit();
		editor.putBoolean( "EulaRead", read );
		editor.commit();
	}

	public boolean stopServiceIfRunning( Service serviceObject )
	{
		boolean stopped = false;

		// Monitoring is stopped only when storage is low. Otherwise nothing changes and false is
		// returned.
		if( isLowStorage() )
		{
			stopMonitoring();
			stopped = true;
		}
		return stopped;
	}

	public void removeListener( MessageCallback listener )
	{
		if( listeners.contains( listener ) )
		{
			listeners.remove( listener );
		}
	}

	public void setMonitoringAutomatic( boolean automatic )
	{
		SharedPreferences name = context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = name.edit();
		editor.putBoolean( "isMonitoringAutomatic", automatic );
		editor.commit();
	}

	public boolean isWifiConnected( Context context )
	{
		NetworkInfo net = null;
		ConnectivityManager connMgr = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );

		// Without the network-state permission, Wi-Fi is reported as not connected.
		if( ( connMgr != null ) && PermissionChecker.hasNetworkStatePermission() )
		{
			net = connMgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		}

		if( net == null )
		{
			return false;
		}

		return net.isConnected();
	}


	public void startInitialSetup()
	{
		bindSetupService();
	}

	public void setInitialSetupComplete( boolean complete )
	{
		SharedPreferences preferences = context.getSharedPreferences( MonitorController.prefsName, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean( "InitialSetupServiceComplete", complete );
		editor.commit();
	}

	public void saveDeviceInfo()
	{
		final int cpuCores = countCpuCores();
		final int maxMem = ( int )Runtime.getRuntime().maxMemory();  // maximum heap size in bytes
		state.database.setProcessorSpeed( 1000000.0 );
		state.database.setProcessId( maxMem );
		state.database.setProcessCount( cpuCores );
		// A new random id is generated on every call, so each save replaces the stored device id.
		state.database.setProcessName( UUID.randomUUID().toString() );
		state.database.setPackageLabel( Build.MANUFACTURER + " " + Build.MODEL );

		database.updateDeviceInfo( state.database );
	}

	/**
	 * This is called when we get an online/offline event; it decides whether we should reschedule the alarm for wireless or cell data
	 */
	public void updateTransmitSchedule()
	{
		final boolean loaded = isWifiConnected( context );  // Checks to see loaded or unloaded

		final Long lastTime = new Long( 0 );
		final Long lastCheckinTime = new Long( 0 );
		// A default of 0 makes the "already overdue" branch below fire until a transmit time has
		// been stored.
		final Long lastTransmitTime = context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getLong( "LastTransmitTime", 0 );


		// Transmissions repeat every 3 hours on Wi-Fi and every 12 hours otherwise.
		final Long delay = loaded ? threeHourIntervalMs : halfDayIntervalMs;

		// rescheduling
		if( state.loaded != loaded )
		{
			state.loaded = loaded;

			// Example: the last transmit was at 10:00 and Wi-Fi is on, so the delay is 3h. A
			// change at 12:00 schedules 13:00. A change at 14:00 is overdue and fires at 14:01.
			if( lastTransmitTime + delay <= System.currentTimeMillis() )
			{
				setTransmissionAlarm( System.currentTimeMillis() + 60 * 1000, delay );  // one minute from now
			}
			else
			{
				setTransmissionAlarm( lastTransmitTime.longValue() + delay.longValue(), delay.longValue() );
			}
		}
	}

	/**
	 * Runs the data transmission task
	 */
	public void runPendingTask()
	{
		try
		{
			DataTransmitter dataTransmitter = new DataTransmitter();
			dataTransmitter.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startMonitoringIfEnabled()
	{
		// The service starts only if the profile is enabled, the EULA is read and setup is
		// complete. A service that is already running just gets its state flag set.
		if( state.profile.runMonitoringService && isEulaRead() )
		{
			if (state.profile.hasBeenThroughIntro) {
				if( AppInsightService.isRunning() )
				{
					if( !state.isEnabled() )
					{
						state.setEnabled( true );
					}
				}
				else if( !isLowStorage() )
				{
					Log.i( "M2AppMonitorSDKController", "start monitoring" + isServiceRunning() );

					serviceIntent = AppInsightIntents.createMonitorIntent();
					getContext().startService( serviceIntent );

					state.broadcastRefresh();
					state.setEnabled( true );
				}
			}
		}
	}
	public void stopMonitoring()
	{
		Log.i( "M2AppMonitorSDKController", "stop monitoring" );

		// stopService needs an Intent, so one is built when this controller never started the
		// service itself.
		if( serviceIntent == null )
		{
			serviceIntent = AppInsightIntents.createMonitorIntent();
		}

		getContext().stopService( serviceIntent );
		state.setEnabled( false );
	}

	public boolean isLowStorage()
	{
		// Threshold is 5 MB of free space, summed over the /data and sdcard mounts.
		return getAvailableStorageMb() < 5;
	}

	public void clearMonitoredApps()
	{
		state.events.clear();
	}

	public int getMonitoredAppCount()
	{
		return state.events.size();
	}

	public boolean isEulaRead()
	{
		// Defaults to true, so the EULA counts as read until set to false.
		return context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getBoolean( "EulaRead", true );
	}

	public boolean isMonitoringAutomatic()
	{
		return context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getBoolean( "isMonitoringAutomatic", true );
	}

	public boolean isInitialSetupComplete()
	{
		SharedPreferences preferences = context.getSharedPreferences( MonitorController.prefsName, Context.MODE_PRIVATE );
		return preferences.getBoolean( "InitialSetupServiceComplete", false );
	}

	public boolean isInitialScoreComplete()
	{
		SharedPreferences preferences = context.getSharedPreferences( MonitorController.prefsName, Context.MODE_PRIVATE );
		return preferences.getBoolean( "InitialScoreComplete", false );
	}

	public void setInitialScoreComplete()
	{
		SharedPreferences preferences = context.getSharedPreferences( MonitorController.prefsName, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean( "InitialScoreComplete", true );
		editor.commit();
	}

	public long getLastDormantCombineTime()
	{
		// -1 means the time has never been stored.
		return context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getLong( "lastTimeDormantAppsCombined", -1l );
	}

	public void setDormantCombineTime()
	{
		SharedPreferences name = context.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = name.edit();
		// What is stored is now plus 12 hours, a next-due time rather than the moment of
		// combining.
		editor.putLong( "lastTimeDormantAppsCombined", System.currentTimeMillis() + halfDayIntervalMs );
		editor.commit();
	}

	public void combineDormantApps()
	{
		new AppCategoryFetcher().fetchCategories( getContext() );
	}

	private void scheduleTransmitAlarm()
	{
		// -- Schedule Data Transmission
		final Calendar calendar = Calendar.getInstance();
		final Random random = new Random();

		// the 2 a.m. or the 3 a.m. hour
		final int hour = random.nextInt( 2 ) + 2;

		// a minute between 1 and 58
		final int minute = random.nextInt( 58 ) + 1;

		calendar.set( Calendar.HOUR_OF_DAY, hour );
		calendar.set( Calendar.MINUTE, minute );
		calendar.set( Calendar.DAY_OF_WEEK, 8 );

		final long delay = state.loaded ? threeHourIntervalMs : halfDayIntervalMs;

		// The first transmit alarm fires ten minutes from now and then repeats every 3 or 12
		// hours, depending on Wi-Fi.
		setTransmissionAlarm(System.currentTimeMillis() + 10 * 60 * 1000, delay);
	}

	/**
	 * Sets up a repeating alarm to transmit the app usage data
	 *
	 * @param triggerTime - the time to first start the alarm
	 * @param delay       - the number of milliseconds between broadcasts
	 */
	private void setTransmissionAlarm( final long triggerTime, final long delay )
	{
		final Intent intent = new Intent( context, AppInsightService.class );
		intent.setAction( "com.pelmelix.m2appmonitor.transmit_data" );

		// Request code 0 and the same intent give the same PendingIntent every time. setRepeating
		// then replaces any earlier transmit alarm instead of adding another one.
		final PendingIntent pendingIntent = PendingIntent.getService( context, 0, intent, PendingIntent.FLAG_IMMUTABLE );
		final AlarmManager alarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );
		AppLog.broadcastLog( context, "M2AppMonitorSDKController", "Set Data Transmission Alarm", new Date( triggerTime ).toString() + " delay: " + delay );
		// Uses wall-clock time and wakes the device when the alarm fires.
		alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, triggerTime, delay, pendingIntent );
	}

	public void startBackgroundWork()
	{
		Thread runnable = new Thread( new BackgroundWorkTask( this ) );

		runnable.start();
	}

	public void updateStorageStats() {
		ArrayList<String> dirs = new ArrayList<String>();
		try {
			BufferedReader bufReader = new BufferedReader( new FileReader( "/proc/mounts" ));
			String line;
			while((line = bufReader.readLine()) != null) {
				// In /proc/mounts, field 1 is the mount point. Only "/data" and paths ending in an
				// sdcard-named directory are kept.
				String[] fields = line.split( " +" );
				if (fields.length >= 3 && ( fields[ 1 ].matches( "/data/?" ) || fields[ 1 ].matches( ".*/sdcard[a-zA-Z_0-9_-]*/?" ) )) {
					dirs.add( fields[ 1 ] );
				}
			}

			StatFs stat;
			long blockSize, sdCardSize, sdCardFreeSize;
			long internalTotalSize = 0, internalFreeSize = 0;
			for (String dir : dirs) {
				stat = new StatFs( dir );
				blockSize = stat.getBlockSize();
				// The value is converted to MB. Example: 4096-byte blocks × 262144 blocks /
				// 1048576 = 1024 MB.
				sdCardSize = ( ( ( long )stat.getBlockCount() * blockSize ) / 1048576 );
				sdCardFreeSize = ( ( ( long )stat.getAvailableBlocks() * blockSize ) / 1048576 );
				Log.i( "Low Storage", " " );
				Log.i( "Low Storage", "dir " + dir );
				Log.i( "Low Storage", "total " + sdCardSize );
				Log.i( "Low Storage", "free " + sdCardFreeSize );
				internalTotalSize += sdCardSize;
				internalFreeSize += sdCardFreeSize;
			}

			// startTime receives the total MB and endTime the free MB. If no mount matched, both
			// are 0, so storage reads as low and is re-read on every call.
			state.startTime = internalTotalSize;
			state.endTime = internalFreeSize;
		}
		catch( FileNotFoundException e ) {
			e.printStackTrace();
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
	}

	public long getAvailableStorageMb() {
		// Stats are re-read when no positive free size is cached or the cached value is older than
		// 4 hours. elapsedRealtime keeps counting through device sleep.
		if( ( state.endTime <= 0 ) || ( ( SystemClock.elapsedRealtime() - state.lastTime ) > 4 * 60 * 60 * 1000 ) ) {
			state.lastTime = SystemClock.elapsedRealtime();
			updateStorageStats();
		}
		return state.endTime;
	}
}
