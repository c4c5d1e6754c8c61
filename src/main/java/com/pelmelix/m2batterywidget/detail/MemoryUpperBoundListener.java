/*
 * Forwards the upper-bound checkbox of ComponentMemoryFragment to its chart, showing or hiding the
 * threshold line. It does nothing until onCreateView has built the chart.
 */
package com.pelmelix.m2batterywidget.detail;

import android.widget.CompoundButton;

class MemoryUpperBoundListener implements CompoundButton.OnCheckedChangeListener {
    final ComponentMemoryFragment cd;

    MemoryUpperBoundListener(ComponentMemoryFragment fragment) {
        cd = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cd.chart != null)
            cd.chart.setThresholdVisible(isChecked);

    }
}
