/*
 * Runnable that refreshes the GPS toggle and then the battery-saver level on the toggles fragment.
 */
package com.pelmelix.m2batterywidget.home;

class GpsToggleUpdateRunnable implements Runnable {
    private final ComponentTogglesFragment settings;

    GpsToggleUpdateRunnable(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        settings.updateGpsToggle();
        settings.updateBatterySaverLevel();
    }
}
