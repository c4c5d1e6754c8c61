/*
 * Callback passed to getPackageSizeInfo. It runs asynchronously and hands its result to the
 * PackageSizeGrabber waiting on the same object. Byte counts are converted to MiB by dividing by
 * 1048576.0. On failure sizeInfo is left null, but the waiter is still released.
 */
package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.annotation.TargetApi;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.vo.MetricSet;

class PackageStatsObserver extends IPackageStatsObserver.Stub {

	final PackageSizeGrabber grabber;
	
	PackageStatsObserver(PackageSizeGrabber grabber){
		this.grabber = grabber;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

		// Locks the same monitor the grabber waits on, which notify requires.
		synchronized (grabber) {

			if (succeeded) {
				grabber.sizeReady = true;

				Log.d("AppStorageGrabber", "App:" + pStats.packageName + ", Data:  " + (pStats.dataSize / 1048576.0)
						+ ", Cache Size: " + (pStats.cacheSize / 1048576.0) + ", Code Size: "
						+ (pStats.codeSize / 1048576.0));

				String nameOfPack = pStats.packageName;
				// Example: 5242880 bytes gives 5.0.
				double data = pStats.dataSize / 1048576.0;
				double code = pStats.codeSize / 1048576.0;
				double cache = pStats.cacheSize / 1048576.0;

				double externalCache = 0;
				double externalData = 0;
				double shared = 0;
				double objects = 0;

				// External sizes are read only above API 10, and otherwise stay 0.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

					Log.d("AppStorageGrabber", "App:" + pStats.packageName + ", External Cache:  "
							+ (pStats.externalCacheSize / 1048576.0) + ", External Data: "
							+ (pStats.externalDataSize / 1048576.0) + ", External Media: "
							+ (pStats.externalMediaSize / 1048576.0) + ", External Objects: "
							+ (pStats.externalObbSize / 1048576.0));

					shared = pStats.externalMediaSize / 1048576.0;
					externalData = pStats.externalDataSize / 1048576.0;
					externalCache = pStats.externalCacheSize / 1048576.0;
					objects = pStats.externalObbSize / 1048576.0;

				}

				// Argument order maps to getValueOne through getValueSeven in fillPackageSizes.
				// All values except data, code and cache are summed there into the other size.
				grabber.sizeInfo = new MetricSet(nameOfPack, data, code, cache, externalData, externalCache, shared,
						objects);
			}

			// Set even on failure so the grabber's wait loop ends. A null sizeInfo is then skipped
			// by fillPackageSizes.
			grabber.sizeReady = true;
			grabber.notify();

		}

	}

}
