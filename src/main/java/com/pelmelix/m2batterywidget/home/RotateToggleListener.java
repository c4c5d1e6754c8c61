/*
 * Click handler for the auto-rotate toggle. It logs the requested state, disables the holder,
 * starts the animation, and then toggles auto-rotate.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class RotateToggleListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    RotateToggleListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        settings.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName", "Rotate", "isOn",
                Boolean.toString(!settings.batteryStatus.state.autoRotateEnabled));

        // Clicks stay blocked while the animation runs and the setting changes.
        settings.rotateHolder.setClickable(false);
        settings.rotateAnim.start();

        settings.batteryStatus.toggleAutoRotate();
    }

}
