package com.pelmelix.m2batterywidget.home;

import android.view.View;

class ScreenTimeClickListener implements View.OnClickListener {

    final ComponentTogglesFragment toggleFragment;

    ScreenTimeClickListener(ComponentTogglesFragment toggleFragment) {
        this.toggleFragment = toggleFragment;
    }

    @Override
    public void onClick(View v) {
        // Blocks repeat taps during the animation; this listener never makes the holder clickable
        // again.
        toggleFragment.screentimeHolder.setClickable(false);
        toggleFragment.screentimeAnim.start();
        toggleFragment.batteryStatus.toggleScreenTime();

        // Follows the toggle, so usage and the tracked timeout are read after the switch.
        toggleFragment.batteryStatus.updateScreenTimeUsage();

        //Tracker
        toggleFragment.preferenceStore.tracker.trackEvent("ToggleMenu", "ToggleName",
                "ScreenTime", "ScreenTime", (Long.toString(toggleFragment.batteryStatus.settings.screenTimeout)));    }
}
