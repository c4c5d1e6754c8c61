/*
 * Forwards the upper-bound checkbox of ComponentDataFragment to its chart, showing or hiding the
 * threshold line. It does nothing until onCreateView has built the chart.
 */
package com.pelmelix.m2batterywidget.detail;

import android.widget.CompoundButton;

class DataUpperBoundListener implements CompoundButton.OnCheckedChangeListener {
    final ComponentDataFragment cd;

    DataUpperBoundListener(ComponentDataFragment fragment) {
        cd = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cd.chart != null)
            cd.chart.setThresholdVisible(isChecked);

    }
}
