/*
 * Handles a tap on the WiFi toggle. The log runs before toggleWifi, so it records the negated
 * current flag, meaning WiFi that is on logs "false". It then makes the holder unclickable, starts
 * the animation and toggles WiFi.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class WifiClickListener implements View.OnClickListener {

    final ComponentTogglesFragment toggleFragment;

    WifiClickListener(ComponentTogglesFragment toggleFragment) {
        this.toggleFragment = toggleFragment;
    }

    @Override
    public void onClick(View v) {

        //Tracker
        toggleFragment.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName",
                "WiFi", "isOn", Boolean.toString(!toggleFragment.batteryStatus.state.wifiEnabled));

        toggleFragment.wifiHolder.setClickable(false);
        toggleFragment.wifiAnim.start();
        toggleFragment.batteryStatus.toggleWifi();


    }
}
