package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.vo.MetricSet;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *	This class is used to get the storage size of the app. It is meant to be
 *	used to fill ("fillPackageSizes()") the ApplicationScoreVO object with the correct values.
 * This feature code detects the amount of storage an application uses on the phone.  
 * 
 *
 */
public class PackageSizeGrabber {

	String appLabel = "";
	boolean sizeReady = false;
	MetricSet sizeInfo = null;

	
	/**
	 * This object fetches the storage size of the app. It returns a MetricSet
	 * for the storage information. 
	 */
	public MetricSet fetchPackageSize(String pkg, Context context) throws PackageManager.NameNotFoundException,
			IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException {
		//Just using MetricSet to cart data around
		if (PermissionChecker.hasPackageSizePermission()){
			PackageManager pm = context.getPackageManager();

			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", new Class[] { String.class,
					IPackageStatsObserver.class });

			PackageInfo appInfo = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA
					| PackageManager.GET_UNINSTALLED_PACKAGES);
			String packageName = appInfo.packageName;
			appLabel = pm.getApplicationLabel(appInfo.applicationInfo).toString();

			sizeReady = false;
			sizeInfo = null;
			PackageStatsObserver statsObserver = new PackageStatsObserver(this);
			//the values will be modified later in this object.
			getPackageSizeInfo.invoke(pm, packageName, statsObserver);
			//The observer object is like a call back object in C++.
			//It isn't an instance of this class, and is asynronous.
			//This method will block until the storage size data is valid.


			synchronized (this) {
				while (!sizeReady) {
					this.wait();
				}
				return this.sizeInfo;
			}

		}else{
			//Quit out without reading the sizes.

			return new MetricSet(pkg);
		}

	}

	public ApplicationScoreVO fillPackageSizes(ApplicationScoreVO score) {

		double data = 0.0;
		double cache = 0.0;
		double code = 0.0;
		double other = 0.0;
		try {
			String[] packageList = score.getPackageNameList().split(",");
			for (String packageName : packageList) {
				MetricSet storageInfo;
				try {
					storageInfo = this.fetchPackageSize(packageName, MonitorController.getContext());
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
				if (storageInfo != null) {
					data += storageInfo.getValueOne();

					double internalCache = storageInfo.getValueThree();
					double internalCode = storageInfo.getValueTwo();
					double internalOther = storageInfo.getValueFour();
					double externalCode = storageInfo.getValueSix();

					cache += internalCache;
					code += internalCode;

					other = storageInfo.getValueFive() + other;

					other += internalOther;
					other += externalCode;
					other = storageInfo.getValueSeven() + other;
				}

			}

			score.setCodeSize(code);
			score.setDataSize(data);
			score.setCacheSize(cache);
			score.setOtherSize(other);

			double total = data + cache + code + other;
			double totalBytes = total * 1024 * 1024;
			score.setTotalStorageSize((long) totalBytes);
		} catch (Throwable t) {
			if (t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
				return score;
			}
			
			score.setCodeSize(code);
			score.setDataSize(data);
			score.setCacheSize(cache);
			score.setOtherSize(other);

			double total = data + cache + code + other;
			double totalBytes = total * 1024 * 1024;
			score.setTotalStorageSize((long) totalBytes);
			
			t.printStackTrace();
		}

		return score;

	}


}
