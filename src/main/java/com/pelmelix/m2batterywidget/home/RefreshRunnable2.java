package com.pelmelix.m2batterywidget.home;

/**
 * Runs refreshFromData on the fragment reached through the given RefreshTask2.
 */
class RefreshRunnable2 implements Runnable {

    private final RefreshTask2 refreshTarget;

    RefreshRunnable2(RefreshTask2 refreshTarget) {
        this.refreshTarget = refreshTarget;
    }

    @Override
    public void run() {
        refreshTarget.overview.refreshFromData();
    }
}
