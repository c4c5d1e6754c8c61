/*
 * Click handler for the GPS toggle. It logs the requested state and opens the location settings
 * screen instead of changing GPS directly.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class GpsToggleListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    GpsToggleListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        settings.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName", "GPS", "isOn",
                Boolean.toString(!settings.batteryStatus.state.gpsEnabled));
        // The user changes GPS there, so the logged value may not match the final state.
        settings.batteryStatus.openLocationSettings(settings.getActivity());
    }
}
