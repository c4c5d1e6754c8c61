/*
 * Opens details for a tapped report row. Rows with id -1, the marker row AppListSorter appends, do
 * nothing. Rows with priority 2 open the component details screen for their id, and any other row
 * opens the system battery usage summary screen. Each real tap logs the row's package name before
 * navigating.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;

class TopUsersAppClickListener implements AdapterView.OnItemClickListener
{
    final CarrierReportTopUsersFragment fragment;
    TopUsersAppClickListener(final CarrierReportTopUsersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id)
    {
        if (((ProfileInfo) l.getItemAtPosition(position)).id != -1)
        {
            fragment.analytics.analytics.logEventWithParam("ViewApp", "AppName", ((ProfileInfo) l.getItemAtPosition(position)).packageName);
            if (((ProfileInfo) l.getItemAtPosition(position)).priority == 2)
            {
                Intent intent = IntentFactory.componentDetailsIntent(WidgetState.layoutSize,
                                                                         ((ProfileInfo) l.getItemAtPosition(position)).id);
                fragment.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                fragment.startActivity(intent);
            }
        }
    }
}
