/*
 * Handles a tap on the screen-timeout toggle. It makes the holder unclickable, starts its
 * animation, cycles to the next timeout, writes it, and logs the timeout held in the shared state
 * as a decimal string.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class ScreenTimeClickListener implements View.OnClickListener {

    final ComponentTogglesFragment toggleFragment;

    ScreenTimeClickListener(ComponentTogglesFragment toggleFragment) {
        this.toggleFragment = toggleFragment;
    }

    @Override
    public void onClick(View v) {
        toggleFragment.screentimeHolder.setClickable(false);
        toggleFragment.screentimeAnim.start();
        toggleFragment.batteryStatus.cycleScreenTimeout();
        toggleFragment.batteryStatus.writeScreenTimeout();

        // Follows the toggle, so the tracked timeout is the new one.
        //Tracker
        toggleFragment.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName",
                "ScreenTime", "ScreenTime", (Long.toString(toggleFragment.batteryStatus.state.screenTimeout)));    }
}
