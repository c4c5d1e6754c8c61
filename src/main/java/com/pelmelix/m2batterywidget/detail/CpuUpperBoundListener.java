/*
 * Links CpuFragment's upper-bound check box to its chart: checked shows the threshold line,
 * unchecked hides it, and nothing happens while chart is null.
 */
package com.pelmelix.m2batterywidget.detail;

import android.widget.CompoundButton;

class CpuUpperBoundListener implements CompoundButton.OnCheckedChangeListener {

    final CpuFragment fragment;

    CpuUpperBoundListener(CpuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (fragment.chart != null) {
            fragment.chart.setThresholdVisible(isChecked);
        }

    }
}
