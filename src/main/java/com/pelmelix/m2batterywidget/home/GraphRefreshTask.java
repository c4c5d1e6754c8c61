package com.pelmelix.m2batterywidget.home;

/**
 * Runs on its own thread and hands the graph refresh to the overview's handler.
 */
class GraphRefreshTask implements Runnable {

    final OverviewFragment overview;

    GraphRefreshTask(OverviewFragment overview) {
        this.overview = overview;
    }

    public void run() {
        overview.handler.post(new GraphRefreshRunnable(this));
    }
}
