/*
 * Runs on the UI thread after LoadAppsTask finishes: it installs the new adapter, swaps the
 * progress view for the list and restores the saved scroll offset.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class ShowAppListRunnable implements Runnable {

    final LoadAppsTask task;

    ShowAppListRunnable(LoadAppsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.listView.setAdapter(task.fragment.adapter);
        task.fragment.listView.setVisibility(View.VISIBLE);
        task.fragment.progressHolder.setVisibility(View.GONE);

        // Double check scroll position
        if (task.fragment.scrollPosition > 0 || task.fragment.scrollTop != 0) {
            // This is applied only when a position or a top offset was saved, so a fresh report
            // starts at the top.
            task.fragment.listView.setSelectionFromTop(task.fragment.scrollPosition, task.fragment.scrollTop);
        }
    }
}
