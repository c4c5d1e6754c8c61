/*
 * Background thread that sleeps twenty seconds and then starts SDK monitoring; if the sleep is
 * interrupted, it prints the trace and monitoring is not started.
 */
package com.pelmelix.m2batterywidget.receiver;

import com.pelmelix.m2appinsight.sdk.M2AppInsight;

class DelayedMonitorStart extends Thread {
    final InitialUpdateReceiver receiver;

    DelayedMonitorStart(InitialUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        try {
            Thread.sleep(20000L);
            M2AppInsight.startMonitoring();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
