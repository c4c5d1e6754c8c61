/*
 * Broadcast receiver that keeps the toggles fragment in step with system changes. It compares each
 * action, ignoring case, against the action strings held by the fragment and the platform
 * connectivity action. It refreshes the matching toggle or toggles, and most branches then
 * recompute the battery-saver level. A null intent is ignored.
 */
package com.pelmelix.m2batterywidget.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Listener for system events that affect the toggles
 *
 */
class ToggleReceiver extends BroadcastReceiver {
    private final ComponentTogglesFragment settings;

    ToggleReceiver(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Branches are checked in order, and only the first match runs. An action that matches
            // none is ignored.
            if (intent.getAction().equalsIgnoreCase(settings.airplaneModeAction)) {
                settings.updateAirplaneToggle();
                // Refresh data
                settings.updateBatterySaverLevel();
            } else if (intent.getAction().equalsIgnoreCase(settings.locationProvidersAction)) {
                // This branch refreshes the GPS icon, not the full GPS toggle.
                settings.updateGpsIcon();
                // Refresh data
                settings.updateBatterySaverLevel();
            } else if (intent.getAction().equalsIgnoreCase(settings.bluetoothStateAction)) {
                // Refresh data
                settings.updateBluetoothToggle();
                settings.updateBatterySaverLevel();
            } else if (intent.getAction().equalsIgnoreCase(settings.wifiStateAction)) {
                // Refresh data
                settings.updateWifiToggle();

                settings.updateBatterySaverLevel();
            } else if (intent.getAction().equalsIgnoreCase(settings.ringerModeAction)) {
                // Refresh data
                settings.updateVibrateToggle();
                // A ringer mode change affects both the vibrate toggle and the volume state, so
                // both are refreshed before the saver level.
                settings.refreshVolumeState();
                settings.updateBatterySaverLevel();
            } else if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Refresh data
                settings.updateWifiToggle();
                // A connectivity change can come from Wi-Fi or mobile data, so both toggles are
                // refreshed.
                settings.updateDataToggle();
                settings.updateBatterySaverLevel();
            } else if (intent.getAction().equalsIgnoreCase(settings.phoneStateAction)) {
                // Refresh data
                settings.updateDataToggle();
                settings.updateBatterySaverLevel();
            }
        }
    }
}
