package com.pelmelix.m2appinsight.sdk.appmonitor;

/**
 * Takes a Wi-Fi sample and writes the buffered samples to the database, then runs again after the
 * SDK's database update interval.
 */
class ScanRunnable implements Runnable {
    final NetworkInfoMonitor monitor;

    ScanRunnable(NetworkInfoMonitor outer) {
        monitor = outer;
    }

    @Override
    public void run() {
        monitor.recordWifiInfo();
        monitor.flushSamples();
        monitor.handler.postDelayed(this, monitor.sdkModel.config.getSlowIntervalMs());
    }
}
