/*
 * Runs on the handler's thread and asks the fragment to refresh its vibrate toggle.
 */
package com.pelmelix.m2batterywidget.home;

class UpdateRunnable implements Runnable {

    final UpdateTask task;

    UpdateRunnable(UpdateTask task) {
        this.task = task;
    }

    public void run() {
        task.fragment.updateVibrateToggle();
    }

}
