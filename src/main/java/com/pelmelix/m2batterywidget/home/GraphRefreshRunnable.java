package com.pelmelix.m2batterywidget.home;

/**
 * Runs refreshFromData on the fragment reached through the given GraphRefreshTask.
 */
class GraphRefreshRunnable implements Runnable {

    private final GraphRefreshTask refreshTarget;

    GraphRefreshRunnable(GraphRefreshTask refreshTarget) {
        this.refreshTarget = refreshTarget;
    }

    @Override
    public void run() {
        refreshTarget.overview.refreshFromData();
    }
}
