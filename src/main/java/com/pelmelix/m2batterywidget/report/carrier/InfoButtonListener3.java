package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

/**
 * Tablet info button that forwards to the fragment's showMoreInfo.
 */
class InfoButtonListener3 implements View.OnClickListener
{
    final CarrierReportTopUsersFragment fragment;
    InfoButtonListener3(final CarrierReportTopUsersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.showMoreInfo();
    }
}
