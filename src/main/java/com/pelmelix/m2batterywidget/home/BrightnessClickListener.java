/*
 * Handles a tap on the brightness toggle. It makes the holder unclickable, starts its animation,
 * cycles brightness, writes the mode and then the level, and logs the level divided by 2.55 as a
 * percentage. For example, a brightness of 128 logs about 50.2.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class BrightnessClickListener implements View.OnClickListener {

    final ComponentTogglesFragment toggleFragment;

    BrightnessClickListener(ComponentTogglesFragment toggleFragment) {
        this.toggleFragment = toggleFragment;
    }

    @Override
    public void onClick(View v) {
        toggleFragment.brightnessHolder.setClickable(false);
        toggleFragment.brightnessAnim.start();
        toggleFragment.batteryStatus.cycleBrightness();
        toggleFragment.batteryStatus.writeBrightnessMode();
        toggleFragment.batteryStatus.writeBrightness();

        //Tracker
        toggleFragment.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName",
                "BrightnessPercent", "BrightnessPercent", (Float.toString(toggleFragment.batteryStatus.state.brightness / 2.55f)));
    }
}
