/*
 * Forwards a tap on the tablet info button to the fragment, which asks the host activity to show
 * the battery explanation dialog.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class InfoButtonClickListener implements View.OnClickListener {

    final CarrierReportBatteryFragment fragment;

    InfoButtonClickListener(CarrierReportBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showInfoDialog();
    }
}
