/*
 * The TimerTask runs on the Timer's own thread, so it posts a RefreshRunnable to the fragment's
 * handler for the actual update.
 */
package com.pelmelix.m2batterywidget.home;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final ComponentTogglesFragment fragment;

    RefreshTask(ComponentTogglesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        fragment.handler.post(new RefreshRunnable(this));
    }
}
