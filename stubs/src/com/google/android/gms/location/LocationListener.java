/*
 * Stand-in for Google Play Services' com.google.android.gms.location.LocationListener (old
 * LocationClient API, not served by any registry).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
