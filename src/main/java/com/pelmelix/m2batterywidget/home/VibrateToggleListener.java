/*
 * Click handler for the vibrate toggle: logs the result, disables further clicks, starts its
 * animation, schedules a retry, then asks batteryStatus to toggle silent mode.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class VibrateToggleListener implements View.OnClickListener {

    final ComponentTogglesFragment fragment;

    VibrateToggleListener(ComponentTogglesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // isOn is computed from ringerMode before toggleSilent runs: it is true whenever
        // ringerMode is not 1.
        fragment.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName", "Vibrate", "isOn", Boolean.toString(fragment.batteryStatus.state.ringerMode != 1));
        fragment.vibrateHolder.setClickable(false);
        fragment.vibrateAnim.start();
        fragment.scheduleRetry();
        fragment.batteryStatus.toggleSilent();
    }
}
