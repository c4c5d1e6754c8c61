package com.pelmelix.m2batterywidget.home;

/**
 * Runs on its own thread and hands the graph refresh to the overview's handler.
 */
class RefreshTask2 implements Runnable {

    final OverviewFragment overview;

    RefreshTask2(OverviewFragment overview) {
        this.overview = overview;
    }

    public void run() {
        overview.handler.post(new RefreshRunnable2(this));
    }
}
