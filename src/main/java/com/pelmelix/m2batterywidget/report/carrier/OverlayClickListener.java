/*
 * Consumes taps on the no-data overlay with an empty handler, so they do not reach the views
 * beneath it.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class OverlayClickListener implements View.OnClickListener
{
    final CarrierReportTopUsersFragment fragment;
    OverlayClickListener(final CarrierReportTopUsersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // do nothing, just for blocking click events
    }
}
