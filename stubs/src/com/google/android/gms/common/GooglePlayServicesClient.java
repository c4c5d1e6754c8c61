/*
 * Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesClient (old
 * LocationClient API, not served by any registry): only the two callback interfaces the SDK uses.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
