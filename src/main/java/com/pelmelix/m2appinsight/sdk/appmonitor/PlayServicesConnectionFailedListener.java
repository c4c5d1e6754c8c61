package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Logs a failed Play services connection; the monitor then records signals without a location.
 */
class PlayServicesConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {
    final NetworkInfoMonitor monitor;

    PlayServicesConnectionFailedListener(NetworkInfoMonitor outer) {
        monitor = outer;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("GOOGLE_PLAY_SERVICES", "connection failed");
    }
}
