/*
 * Stand-in for Google Play Services' com.google.android.gms.common.ConnectionResult (old
 * LocationClient API, not served by any registry): only the members the SDK uses.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
