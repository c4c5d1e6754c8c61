/*
 * Switches the report to background usage. It sets sortKey to back_ plus the resource key and
 * whichButton to 1, shows progress and starts a reload. It then disables this button and enables
 * the other two, so only the current grouping is unclickable, and logs the choice.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class TopUsersBackgroundButtonListener implements View.OnClickListener
{
    final CarrierReportTopUsersFragment fragment;
    TopUsersBackgroundButtonListener(final CarrierReportTopUsersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.sortKey = "back_" + fragment.resourceKey;
        // whichButton is what saveState and onSaveInstanceState persist, so the grouping survives
        // recreation.
        fragment.whichButton = 1;
        fragment.appsListView.setVisibility(View.GONE);
        fragment.progressHolder.setVisibility(View.VISIBLE);
        fragment.reloadAppList();

        Button grouping = (Button) fragment.rootView.findViewById(R.id.total_button);
        grouping.setEnabled(true);

        grouping = (Button) fragment.rootView.findViewById(R.id.foreground_button);
        grouping.setEnabled(true);

        grouping = (Button) fragment.rootView.findViewById(R.id.background_button);
        grouping.setEnabled(false);

        fragment.analytics.analytics.logEventWithParam("ReportSortClicked", "whichButton", "Background");
    }
}
