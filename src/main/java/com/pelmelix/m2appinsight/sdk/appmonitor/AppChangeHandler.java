/*
 * Reacts to a package being replaced, added or removed, as named by an Intent's action, by posting
 * one of three Runnable tasks to a background HandlerThread it creates. The constructor reads the
 * uid and package name from the intent extras, and the tasks then read these and other
 * package-private fields directly. The update and install paths call recordAppInfo, which loads
 * the app's package info and merges it into a stored or new ApplicationScoreVO, along with
 * permission weights, sizes and libraries. Each task ends by calling stopWorker, and the
 * constructor also calls it when the intent gives no usable action.
 */
package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.detection.LibraryDetector;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;

import java.util.Arrays;

/**
 * Handles an app on the user's device being replaced, added or removed,
 * doing the work on a worker thread.
 * 
 *
 */
public class AppChangeHandler {
	/**
	 * Also used as the log tag by the three task classes.
	 */
	static String TAG = "ChangingAppsService";
	ApplicationInfo appInfo;
	String appName;
	int uid;

	ApplicationScoreVO appRecord;

	SdkModel settings = SdkModel.getInstance();

	MonitorController appInsight;

	DatabaseHandler2 database;

	/**
	 * Set to true by checkRiskyPermissions and never set back to false on this object.
	 */
	boolean hasBadPermission = false;
	/**
	 * Compared case-insensitively against each requested permission.
	 */
	String[] RISKY_PERMISSIONS = new String[] { "android.permission.WAKE_LOCK", "android.permission.INTERNET" };
	String[] appPermissions;
	/**
	 * Holds permissions requested now that were absent from the stored list. It stays null when
	 * the two lists are equal or either one is missing.
	 */
	String[] newPermissions;
	/**
	 * Parsed from the stored space-separated permission string, and only set when the app was
	 * already in the database.
	 */
	String[] oldPermissions;

	PackageManager packageManager;
	String badPermissionsText = "";
	boolean checked = false;

	private HandlerThread workerThread;
	private Handler workerHandler;

	private Runnable replacedTask = new UpdateAppTask(this);
	private Runnable addedTask = new InstallAppTask(this);
	private Runnable removedTask = new DeleteAppTask(this);

	public AppChangeHandler(Intent intent) {
		// If this throws, the constructor returns before any thread is started, so workerHandler
		// stays null.
		try {
			appInsight = MonitorController.requireInstance();
		
		} catch (Exception e) {
			e.printStackTrace();

			return;
		}

		

		// Neither this branch nor the low-storage branch starts a worker, so no task runs for
		// them.
		if (!settings.profile.hasBeenThroughIntro) {
			Log.i(TAG, "initial setup not complete");
		}

		else if (appInsight.isLowStorage()) {
			Log.i(TAG, "freeMemory");
		} else {

			workerThread = new HandlerThread("ChangingAppsServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
			workerThread.start();
			workerHandler = new Handler(workerThread.getLooper());

			if (intent != null && settings.profile.hasBeenThroughIntro) {

				database = DatabaseHandler2.getInstance(MonitorController.getContext());

				String tmpName = intent.getStringExtra("appName");
				// The uid is -1 when the extra is absent.
				uid = intent.getIntExtra("uid", -1);
				// Drops the first eight characters of the extra and uses the rest as the package
				// name passed to getApplicationInfo.
				appName = tmpName.substring(8);

				// Any other action, or no action at all, stops the worker at once with no task
				// posted.
				if (intent.getAction() != null) {
					if (intent.getAction().equals("ACTION_PACKAGE_REPLACED")) {
						workerHandler.post(replacedTask);
					} else if (intent.getAction().equals("ACTION_PACKAGE_ADDED")) {
						workerHandler.post(addedTask);
					} else if (intent.getAction().equals("ACTION_PACKAGE_REMOVED")) {
						workerHandler.post(removedTask);
					} else {
						stopWorker();
					}
				} else {
					stopWorker();
				}
			} else {
				stopWorker();
			}
		}
	}

	/**
	 * This method updates the record in the database for the app record.
	 */
	private void recordAppInfo() {

		LibraryDetector libDetector = new LibraryDetector();
		Boolean inDB = false;

		PackageSizeGrabber sizeGrabber = new PackageSizeGrabber();

		// If getApplicationInfo throws, the catch below leaves appRecord null.
		appRecord = null;
		packageManager = MonitorController.getContext().getPackageManager();

		try {
			appInfo = packageManager.getApplicationInfo(appName, 0);
			Log.i(TAG, "ai name:" + appInfo.processName);

			// The lookup is by uid. A null result means a new record whose uid is set here.
			appRecord = database.getApplication(appInfo.uid);
			if (appRecord == null) {
				Log.i(TAG, "getAppInfo app not in database");
				appRecord = new ApplicationScoreVO();
				appRecord.setUid(appInfo.uid);

			} else {
				Log.i(TAG, "getAppInfo in database");
				inDB = true;
				// app is already in the database
				String[] oldPermission = appRecord.getPermissions().split(" ");
				oldPermissions = new String[oldPermission.length];
				int i = 0;
				for (String permission : oldPermission) {

					oldPermissions[i] = permission;
					i++;

				}
			}

			appRecord.setPackageName(appInfo.packageName);
			// fillPackageSizes splits the package name list on commas and sums sizes over every
			// name, so the name added here feeds the storage totals.
			appRecord.addPackageName(appInfo.packageName);
			PackageInfo pkgInfo = packageManager.getPackageInfo(appRecord.getPackageName(), PackageManager.GET_PERMISSIONS);
			appRecord.setAppLabel(pkgInfo.applicationInfo.loadLabel(MonitorController.getContext().getPackageManager()).toString());

			int typeOfApp = AppCategorizer.classifyPackage(appRecord.getPackageName(), appRecord.getUID());
			appRecord.setTypeOfApp(typeOfApp);

			// This can block the worker thread until the size callback delivers its result.
			sizeGrabber.fillPackageSizes(appRecord);

			appRecord.setLastTimeUsed(System.currentTimeMillis());

			appRecord.setVersionName(pkgInfo.versionName);

			appPermissions = pkgInfo.requestedPermissions;

			String permissionText = "";

			// Permissions are joined with spaces, so ["a","b"] becomes "a b". With no permissions
			// the text is "No_Permissions", which a later update splits into a one-element old
			// list.
			if (pkgInfo.requestedPermissions != null) {
				appPermissions = pkgInfo.requestedPermissions;
				for (String s : pkgInfo.requestedPermissions) {

					if (!permissionText.equals("")) {
						permissionText = permissionText + " " + s;
					} else {
						permissionText = s;
					}
				}
			} else {
				permissionText = "No_Permissions";
				appPermissions = new String[0];
			}
			appRecord.setPermissions(permissionText);

			int permissionWeight = database.sumPermissionFlagLevels(pkgInfo.requestedPermissions);

			int notificationScore = 0;
			// These are substring tests on the joined text. Example: text containing
			// INSTALL_SHORTCUT and a NOTIFICATION permission adds 10 to the weight and gives a
			// notificationScore of 5+3=8.
			if (permissionText.contains("INSTALL_SHORTCUT")) {
				permissionWeight = permissionWeight + 10;
				notificationScore = notificationScore + 5;
			}

			if (permissionText.contains("STATUS_BAR")) {

				notificationScore = notificationScore + 2;
			}
			if (permissionText.contains("NOTIFICATION")) {

				notificationScore = notificationScore + 3;
			}
			appRecord.setPermissionWeight(permissionWeight);

			appRecord.setNotificationScore(notificationScore);

			// get the other metrics
			String libraries = libDetector.findLibraries(pkgInfo);
			appRecord.setAnalyticProviders(libraries);

			// Overwrites any earlier uid with the one from the package info.
			appRecord.setUid(pkgInfo.applicationInfo.uid);
			// A stored app counts one more update. A new one gets its install date and zero
			// updates.
			if (inDB) {
				
				

				appRecord.setLastUpdate(pkgInfo.lastUpdateTime);

				appRecord.setTotalUpdates(appRecord.getTotalUpdates() + 1);
			} else {

				appRecord.setInstallDate(pkgInfo.firstInstallTime);
				appRecord.setLastUpdate(pkgInfo.lastUpdateTime);
				appRecord.setTotalUpdates(0);

				
			}

		} catch (Exception e) {

			// A failure at any step stops filling, so appRecord may be left partly updated.
			Log.i(TAG, "caught");
			e.printStackTrace();
		}

	}

	/**
	 * This checks for the risky permissions of the app.
	 * 
	 * @param permissions
	 */
	private void checkRiskyPermissions(String[] permissions) {

		Log.i(TAG, "checkNewPermissions");
		// The text is reset on each call, but hasBadPermission is not.
		badPermissionsText = "";

		for (String permission : permissions) {
			if (permission != null) {

				for (String badPermission : RISKY_PERMISSIONS) {

					if (permission.equalsIgnoreCase(badPermission)) {
						Log.i(TAG, "checkNewPermissions bad permission found");
						hasBadPermission = true;

						// Each match appends an HTML bullet and line break, so an INTERNET match
						// adds "&#8226;android.permission.INTERNET<br/> ".
						badPermissionsText = badPermissionsText + "&#8226;" + badPermission + "<br/> ";
					}

				}

			}

		}

	}

	/**
	 * This is the main function for updating app metric information
	 */
	final void handleUpdate() {
		// recordAppInfo must run first because it sets appPermissions and oldPermissions, which
		// comparePermissions reads.
		recordAppInfo();
		appInsight.runPendingTask();
		comparePermissions();

		if (newPermissions != null) {

			checkRiskyPermissions(newPermissions);
		}

	}

	private void comparePermissions() {
		// Sized to the current count so every new permission fits. Unused slots stay null and are
		// skipped when compacting.
		String[] newPermission = new String[appPermissions == null ? 0 : appPermissions.length];

		Log.i("Permissions", "appPermissions: " + (appPermissions == null) + " oldPermissions: "
				+ (oldPermissions == null));

		// Check for differences
		boolean equal = Arrays.equals(appPermissions, oldPermissions);

		if (!equal) {

			// On an app not previously stored, oldPermissions is null, so newPermissions stays
			// null.
			if (oldPermissions == null || appPermissions == null) {
				return;
			}

			Log.i(TAG, "comparePermissions arrays different");

			int i = 0;

			// check for differences

			for (String newPermission1 : appPermissions) {

				boolean found = false;
				for (String oldPermission : oldPermissions) {
					if (newPermission1.equalsIgnoreCase(oldPermission)) {

						found = true;
					}
				}
				if (!found) {

					Log.i(TAG, "comparePermissions Difference found " + newPermission1);
					newPermission[i] = newPermission1;
					i++;

				}
			}

			// now make a new array
			newPermissions = new String[i];
			i = 0;

			for (String s : newPermission) {
				if (s != null) {
					newPermissions[i] = s;
					i++;
				}

			}

		}
	}

	final void handleInstall() {
		recordAppInfo();
		appInsight.runPendingTask();
		// Install has no stored list, so every requested permission is checked.
		if (appPermissions != null) {
			checkRiskyPermissions(appPermissions);
		}

	}

	final void stopWorker() {
		quitWorker();
	}

	private void quitWorker() {
		// Pending tasks are dropped before the looper quits. The join then waits at most 5000 ms.
		workerHandler.removeCallbacksAndMessages(null);

		try {
			workerThread.quit();
			workerThread.join(5000);
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
		workerThread = null;

	}
}
