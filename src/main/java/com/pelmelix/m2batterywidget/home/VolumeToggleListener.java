/*
 * Click handler for the volume toggle. It logs the current ring volume and ringer mode, cycles to
 * the next ringer mode, and then redraws the volume icon.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class VolumeToggleListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    VolumeToggleListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // Unlike the other toggles, this logs the values from before the change, not the requested
        // state.
        settings.preferenceStore.analytics.logEventWith3Params("ToggleMenu", "ToggleName", "Volume", "volume",
                Integer
                        .toString(settings.batteryStatus.state.ringVolume), "ringer_mode",
                Integer.toString(settings
                        .batteryStatus.state.ringerMode));
        settings.batteryStatus.cycleRingerMode();

        // The mode and volume are read after cycling, so the icon shows the new ringer mode.
        settings.updateVolumeIcon(settings.batteryStatus.state.ringerMode, settings
                .batteryStatus.state.ringVolume);
    }
}
