/*
 * Links BatteryFragment's lower-bound check box to its chart: checked shows the average line,
 * unchecked hides it, and nothing happens while chart is null.
 */
package com.pelmelix.m2batterywidget.detail;

import android.widget.CompoundButton;

class BatteryLowerBoundListener implements CompoundButton.OnCheckedChangeListener {

    final BatteryFragment fragment;

    BatteryLowerBoundListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (fragment.chart != null) {
            fragment.chart.setAverageVisible(isChecked);
        }

    }
}
