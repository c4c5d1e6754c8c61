/*
 * Switches the battery report to background figures when its button is tapped: it stores the
 * metric key and selection index on the shared fragment, swaps the list for the progress view,
 * then starts a reload on a worker thread.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class BackgroundButtonClickListener implements View.OnClickListener {

    final CarrierReportBatteryFragment fragment;

    BackgroundButtonClickListener(CarrierReportBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.metricKey = "back_battery";
        // Index 1 is the value saveState stores and onActivityCreated maps back to the background
        // key.
        fragment.selectedButton = 1;
        fragment.listView.setVisibility(View.GONE);
        fragment.progressHolder.setVisibility(View.VISIBLE);
        fragment.reloadList();
        Button totalButton = (Button) fragment.rootView.findViewById(R.id.total_button);
        totalButton.setEnabled(true);
        Button foregroundbutton = (Button) fragment.rootView.findViewById(R.id.foreground_button);
        foregroundbutton.setEnabled(true);
        Button backgroundButton = (Button) fragment.rootView.findViewById(R.id.background_button);
        backgroundButton.setEnabled(false);
    }
}
