/*
 * Forwards the lower-bound checkbox of ComponentMemoryFragment to its chart, showing or hiding the
 * category-average line. It does nothing while that chart is still null.
 */
package com.pelmelix.m2batterywidget.detail;

import android.widget.CompoundButton;

class MemoryLowerBoundListener implements CompoundButton.OnCheckedChangeListener {
    final ComponentMemoryFragment cd;

    MemoryLowerBoundListener(ComponentMemoryFragment fragment) {
        cd = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cd.chart != null)
            cd.chart.setAverageVisible(isChecked);
    }
}
