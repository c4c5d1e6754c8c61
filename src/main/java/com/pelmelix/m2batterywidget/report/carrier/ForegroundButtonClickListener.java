/*
 * Switches the battery report to foreground figures when its button is tapped: it sets the
 * fragment's metric key and selection index, hides the list behind the progress view and starts a
 * reload on a worker thread.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class ForegroundButtonClickListener implements View.OnClickListener {

    final CarrierReportBatteryFragment fragment;

    ForegroundButtonClickListener(CarrierReportBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.metricKey = "battery";
        fragment.selectedButton = 0;
        fragment.listView.setVisibility(View.GONE);
        fragment.progressHolder.setVisibility(View.VISIBLE);
        fragment.reloadList();
        Button totalButton = (Button) fragment.rootView.findViewById(R.id.total_button);
        totalButton.setEnabled(true);
        Button foregroundbutton = (Button) fragment.rootView.findViewById(R.id.foreground_button);
        // Only the active metric's button is disabled, so it reads as selected while the other two
        // stay tappable.
        foregroundbutton.setEnabled(false);
        Button backgroundButton = (Button) fragment.rootView.findViewById(R.id.background_button);
        backgroundButton.setEnabled(true);
    }
}
