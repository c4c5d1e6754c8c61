/*
 * Turns a press on the Wi-Fi versus mobile pie into a slice choice. On ACTION_DOWN it builds a
 * PieSliceHitTester centred in the chart's square, with a radius of half the side and the
 * fragment's current percentages. It then reports the slice under the finger to the fragment's
 * StatusCallback.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.MotionEvent;
import android.view.View;

import com.pelmelix.m2batterywidget.chart.PieSliceHitTester;

class ChartTouchListener implements View.OnTouchListener {

    final WifiVsMobileFragment fragment;

    ChartTouchListener(final WifiVsMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                PieSliceHitTester hitTester = new PieSliceHitTester();

                // Centre and radius both come from the square size: a 400-pixel square gives
                // centre (200, 200) and radius 200.
                hitTester.configure(fragment.pieChart.getSquareSize() / 2,
                        fragment.pieChart.getSquareSize() / 2,
                        fragment.pieChart.getSquareSize() / 2, fragment.wifiPercent,
                        fragment.mobilePercent);

                fragment.cutListener.onStatusChanged(hitTester.sliceAt((int) event.getX(),
                        (int) event.getY()));
                break;

            default:

                break;

        }

        // Every action is consumed, so later moves and the release stay with this view.
        return true;
    }
}
