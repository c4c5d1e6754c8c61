/*
 * Switches the report to total usage. It sets sortKey to all_ plus the resource key and
 * whichButton to 2, shows progress and starts a reload. It then disables this button and enables
 * the other two, so only the current grouping is unclickable, and logs the choice.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class TopUsersTotalButtonListener implements View.OnClickListener
{
    final CarrierReportTopUsersFragment fragment;
    TopUsersTotalButtonListener(final CarrierReportTopUsersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // With the all_ key, AppListSorter sums the listed rows themselves instead of running a
        // second query for the totals.
        fragment.sortKey = "all_" + fragment.resourceKey;
        fragment.whichButton = 2;
        fragment.appsListView.setVisibility(View.GONE);
        fragment.progressHolder.setVisibility(View.VISIBLE);
        fragment.reloadAppList();

        Button grouping = (Button) fragment.rootView.findViewById(R.id.total_button);
        grouping.setEnabled(false);

        grouping = (Button) fragment.rootView.findViewById(R.id.foreground_button);
        grouping.setEnabled(true);

        grouping = (Button) fragment.rootView.findViewById(R.id.background_button);
        grouping.setEnabled(true);

        fragment.analytics.analytics.logEventWithParam("ReportSortClicked", "whichButton", "All");
    }
}
