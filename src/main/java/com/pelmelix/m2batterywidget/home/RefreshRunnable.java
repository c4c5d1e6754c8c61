/*
 * Runs on the handler's thread and asks the fragment to refresh its data toggle.
 */
package com.pelmelix.m2batterywidget.home;

class RefreshRunnable implements Runnable {

    final RefreshTask task;

    RefreshRunnable(RefreshTask task) {
        this.task = task;
    }

    public void run() {
        task.fragment.updateDataToggle();
    }

}
