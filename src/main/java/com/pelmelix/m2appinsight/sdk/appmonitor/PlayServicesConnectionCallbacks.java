package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationRequest;

/**
 * Starts location updates once the Play services client connects.
 */
class PlayServicesConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {
    final NetworkInfoMonitor monitor;

    PlayServicesConnectionCallbacks(NetworkInfoMonitor outer) {
        monitor = outer;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("GOOGLE_PLAY_SERVICES", "connected");
        // Seeds sdkModel from the last known fix so readings taken before the first update carry
        // coordinates. A null fix leaves the previous values in place.
        Location loc = monitor.locationClient.getLastLocation();
        if (loc != null) {
            monitor.sdkModel.latitude = loc.getLatitude();
            monitor.sdkModel.longitude = loc.getLongitude();

        } else {
            Log.d("GOOGLE_PLAY_SERVICES", "location is null");
        }

        monitor.locationRequest = LocationRequest.create();
        monitor.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        monitor.locationRequest.setFastestInterval(15000L);
        monitor.locationRequest.setInterval(600000L);
        // Updates are delivered to the monitor's onLocationChanged.
        monitor.locationClient.requestLocationUpdates(monitor.locationRequest, monitor);
    }


}
