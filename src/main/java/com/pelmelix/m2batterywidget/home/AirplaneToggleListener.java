/*
 * Click handler for the airplane-mode toggle. It logs the requested state to analytics and asks
 * the shared battery status object to flip airplane mode. Below Jelly Bean it also disables the
 * toggle holder and plays its animation.
 */
package com.pelmelix.m2batterywidget.home;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

class AirplaneToggleListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    AirplaneToggleListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // The logged value is the negation of the current flag, which is the state being
        // requested.
        settings.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName", "Airplane", "isOn",
                Boolean.toString(!settings.batteryStatus.state.airplaneModeOn));
        // The fragment's activity is passed in, so this runs only while the fragment is attached.
        settings.batteryStatus.toggleAirplaneMode(settings.getActivity());

        // Below Jelly Bean, block clicks while the toggle animates
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            settings.airplaneHolder.setClickable(false);
            settings.airplaneAnim.start();
        }
    }
}
