/*
 * Click handler for the master sync toggle. It logs the requested state, disables the holder,
 * starts the animation, and then toggles master sync.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class SyncToggleListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    SyncToggleListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        settings.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName", "Sync", "isOn",
                Boolean.toString(!settings.batteryStatus.state.masterSyncEnabled));

        // Blocking clicks first keeps a double tap from toggling sync twice.
        settings.syncHolder.setClickable(false);
        settings.syncAnim.start();

        settings.batteryStatus.toggleMasterSync();
    }
}
