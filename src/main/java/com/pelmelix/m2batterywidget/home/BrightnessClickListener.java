package com.pelmelix.m2batterywidget.home;

import android.view.View;

class BrightnessClickListener implements View.OnClickListener {

    final ComponentTogglesFragment toggleFragment;

    BrightnessClickListener(ComponentTogglesFragment toggleFragment) {
        this.toggleFragment = toggleFragment;
    }

    @Override
    public void onClick(View v) {
        // Blocks repeat taps during the animation; this listener never makes the holder clickable
        // again.
        toggleFragment.brightnessHolder.setClickable(false);
        toggleFragment.brightnessAnim.start();
        toggleFragment.batteryStatus.toggleBrightness();

        // Runs after the toggle, so usage and rating use the new brightness.
        toggleFragment.batteryStatus.updateUsage();
        toggleFragment.batteryStatus.updateRating();

        //Tracker
        toggleFragment.preferenceStore.tracker.trackEvent("ToggleMenu", "ToggleName",
                "BrightnessPercent", "BrightnessPercent", (Float.toString(toggleFragment.batteryStatus.settings.brightnessPercent)));
    }
}
