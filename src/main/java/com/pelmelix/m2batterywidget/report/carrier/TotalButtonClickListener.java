/*
 * Switches the report to the combined figure when its button is tapped: it sets the metric key and
 * index 2, hides the list behind the progress view, reloads, and leaves only the other two buttons
 * enabled.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class TotalButtonClickListener implements View.OnClickListener {

    final CarrierReportBatteryFragment fragment;

    TotalButtonClickListener(CarrierReportBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // fillAppList maps this key to the mean of foreground and background, or to the foreground
        // figure alone when background is not positive, e.g. 4 and 0 give 4, 4 and 6 give 5.
        fragment.metricKey = "battery + l.back_battery";
        fragment.selectedButton = 2;
        fragment.listView.setVisibility(View.GONE);
        fragment.progressHolder.setVisibility(View.VISIBLE);
        fragment.reloadList();
        Button totalButton = (Button) fragment.rootView.findViewById(R.id.total_button);
        totalButton.setEnabled(false);
        Button foregroundButton = (Button) fragment.rootView.findViewById(R.id.foreground_button);
        foregroundButton.setEnabled(true);
        Button backgroundButton = (Button) fragment.rootView.findViewById(R.id.background_button);
        backgroundButton.setEnabled(true);
    }
}
