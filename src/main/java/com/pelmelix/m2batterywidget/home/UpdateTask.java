/*
 * The TimerTask runs on the Timer's own thread, so it posts an UpdateRunnable to the fragment's
 * handler for the actual update.
 */
package com.pelmelix.m2batterywidget.home;

import java.util.TimerTask;

class UpdateTask extends TimerTask {

    final ComponentTogglesFragment fragment;

    UpdateTask(ComponentTogglesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        fragment.handler.post(new UpdateRunnable(this));
    }
}
