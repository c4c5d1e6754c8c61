/*
 * Forwards a tap on the info button to showMoreInfo, which asks the host activity to show the
 * battery info text.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class TopUsersInfoButtonListener implements View.OnClickListener
{
    final CarrierReportTopUsersFragment fragment;
    TopUsersInfoButtonListener(final CarrierReportTopUsersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.showMoreInfo();
    }
}
