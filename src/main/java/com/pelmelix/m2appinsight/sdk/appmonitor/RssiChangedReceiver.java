package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes a Wi-Fi sample each time the signal strength of the connected network changes.
 */
class RssiChangedReceiver extends BroadcastReceiver {
    final NetworkInfoMonitor monitor;

    RssiChangedReceiver(NetworkInfoMonitor outer) {
        monitor = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.recordWifiInfo();
    }
}
