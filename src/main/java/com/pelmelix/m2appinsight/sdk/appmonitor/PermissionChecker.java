package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.content.pm.PackageManager;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

public class PermissionChecker
{
	/**
	 * True only when all four permissions the monitors use are granted.
	 */
	public static boolean hasFullPermissions()
	{
		if (hasFineLocationPermission()    &&
			hasPhoneStatePermission()      &&
			hasWifiStatePermission()       &&
			hasNetworkStatePermission())
			return true;
		else
			return false;
	}
		/**
		 * checkCallingOrSelfPermission grants if either the calling process or this app holds the
		 * permission.
		 */
		public static boolean hasPermission(String permission) {
			if (MonitorController.getContext().checkCallingOrSelfPermission(permission)
					== PackageManager.PERMISSION_GRANTED)
				return true;
			return false;
		}

	/**
	 * True when the network and Wi-Fi state permissions are granted and the Play services class is
	 * present.
	 */
	public static boolean hasLocationServicesAccess()
	{
		if (hasNetworkStatePermission()    &&
			hasWifiStatePermission()       &&
			isPlayServicesAvailable())
			return true;
		else
			return false;
	}

	public static boolean hasFineLocationPermission()	{
		return hasPermission("android.permission.ACCESS_FINE_LOCATION");
	}

	public static boolean hasPackageSizePermission() {
		return hasPermission("android.permission.GET_PACKAGE_SIZE");
	}

	public static boolean hasPhoneStatePermission()	{
		return hasPermission("android.permission.READ_PHONE_STATE");
	}

	public static boolean hasWifiStatePermission() {
		return hasPermission("android.permission.ACCESS_WIFI_STATE");
	}

	public static boolean hasNetworkStatePermission() {
		return hasPermission("android.permission.ACCESS_NETWORK_STATE");
	}
	
	/**
	 * Checks only that the class can be loaded, not whether Play services is installed or current
	 * on the device.
	 */
	public static boolean isPlayServicesAvailable()	{
		try {
			Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			return true;
		} catch (ClassNotFoundException  e)	{
			return false;
		}
		catch (Exception e) {
			return false;
		}
	}
}
