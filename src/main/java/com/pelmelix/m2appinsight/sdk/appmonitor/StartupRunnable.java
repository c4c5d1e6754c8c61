package com.pelmelix.m2appinsight.sdk.appmonitor;

/**
 * Posted by the NetworkInfoMonitor constructor: starts the cell, Wi-Fi and location sources on the
 * monitor's thread, then the periodic scan.
 */
class StartupRunnable implements Runnable {
    final NetworkInfoMonitor monitor;

    StartupRunnable(NetworkInfoMonitor outer) {
        monitor = outer;
    }

    @Override
    public void run() {
        monitor.startPhoneStateListening();
        monitor.startWifiRssiReceiver();
        monitor.startLocationUpdates();
        monitor.handler.post(monitor.scanRunnable);
    }
}
