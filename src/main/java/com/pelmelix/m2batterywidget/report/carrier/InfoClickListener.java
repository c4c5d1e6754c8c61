/*
 * Forwards taps on the info button to WifiVsMobileFragment.showInfo, which hands the report's info
 * title and message to the activity.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    final WifiVsMobileFragment fragment;

    InfoClickListener(final WifiVsMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfo();
    }
}
