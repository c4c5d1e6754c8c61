/*
 * Forwards the lower-bound checkbox of ComponentDataFragment to its chart, showing or hiding the
 * category-average line. It does nothing while that chart is still null.
 */
package com.pelmelix.m2batterywidget.detail;

import android.widget.CompoundButton;

class DataLowerBoundListener implements CompoundButton.OnCheckedChangeListener {
    final ComponentDataFragment cd;

    DataLowerBoundListener(ComponentDataFragment fragment) {
        cd = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cd.chart != null)
            cd.chart.setAverageVisible(isChecked);
    }
}
