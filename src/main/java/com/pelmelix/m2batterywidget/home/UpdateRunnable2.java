package com.pelmelix.m2batterywidget.home;

/**
 * Refreshes the GPS toggle, then recomputes the battery saver level.
 */
class UpdateRunnable2 implements Runnable {
    private final ComponentTogglesFragment settings;

    UpdateRunnable2(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        settings.updateGpsToggle();
        settings.updateBatterySaverLevel();
    }
}
