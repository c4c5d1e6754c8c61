/*
 * Click handler for the mobile-data toggle: logs the state the toggle will switch to, disables
 * further clicks, starts its animation, schedules a refresh, then asks batteryStatus to flip
 * mobile data.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class DataToggleListener implements View.OnClickListener {

    final ComponentTogglesFragment fragment;

    DataToggleListener(ComponentTogglesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The logged isOn value is the negation of the current mobileDataEnabled, read before
        // toggleMobileData runs, so it records the requested state.
        fragment.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName", "Data", "isOn", Boolean.toString(!fragment.batteryStatus.state.mobileDataEnabled));
        fragment.dataHolder.setClickable(false);
        fragment.dataAnim.start();
        fragment.scheduleRefresh();
        fragment.batteryStatus.toggleMobileData();
    }
}
