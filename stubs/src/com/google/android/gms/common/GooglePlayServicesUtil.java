/*
 * Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesUtil (old
 * LocationClient API, not served by any registry): location comes from Android's LocationManager,
 * so the services count as available wherever the device has one.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
