/*
 * Flips the sleep-save flag on the shared battery status state. It shows drawable frame 0 with the
 * inactive colour when the flag is off, and frame 1 with the active colour when it is on.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class DrawableToggleListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    DrawableToggleListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // Sleep on -> off
        if (settings.batteryStatus.state.sleepSaveOn) {
            settings.sleepSaveAnim.selectDrawable(0);
            settings.sleepSaveText.setTextColor(settings.inactiveColor);

            // This change lives only in the shared state object. No system setting or analytics
            // call is made.
            settings.batteryStatus.state.sleepSaveOn = false;
        }
        // Sleep off -> on
        else {
            settings.sleepSaveAnim.selectDrawable(1);
            settings.sleepSaveText.setTextColor(settings.activeColor);

            settings.batteryStatus.state.sleepSaveOn = true;
        }
    }
}
