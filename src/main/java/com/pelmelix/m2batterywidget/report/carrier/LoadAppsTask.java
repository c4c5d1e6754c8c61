/*
 * Builds the report's rows on a background thread. It fills a list from the fragment's metric data
 * and stores the largest weight on the fragment so that rows can scale their gauges against it. It
 * adds a message row when the list is short, then hands a new adapter to the UI thread through
 * ShowAppListRunnable.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

class LoadAppsTask implements Runnable {

    final CarrierReportBatteryFragment fragment;

    LoadAppsTask(CarrierReportBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The peak is reset before scanning so that a previous metric's peak does not linger; if
        // every weight is zero or less, it stays 0.
        fragment.maxValue = 0;
        ArrayList loadedAppList = new ArrayList();

        // Retrieve the data from SDK and build application list model
        fragment.fillAppList(loadedAppList);

        // Loop over list to find most energy hungry app
        for (Object obj : loadedAppList)
        {
            ProfileInfo  appItem = (ProfileInfo) obj;

            if (appItem.weight > fragment.maxValue)
            {
                fragment.maxValue =  appItem.weight;
            }
        }

        // Stop if the fragment was detached in the meantime, since the resources and the UI thread
        // both come from the activity.
        if(fragment.getActivity() == null)
            return;

        ProfileInfo defaultItem = null;

        // Short lists get a message row at the end
        if(loadedAppList.size() < 5) {
            defaultItem = new ProfileInfo();
            // An id of -1 marks a message row, which the adapter draws as plain text and the click
            // listener ignores; for example, three apps get a fourth row with their count.
            defaultItem.id = -1;
            if(loadedAppList.size() == 0)
                defaultItem.category = fragment.getResources().getString(R.string.no_apps_found);
            else
                defaultItem.category = String.format(fragment.getResources().getString(R.string.number_of_apps_found), Integer.toString(loadedAppList.size()));
            loadedAppList.add(defaultItem);
        }

        fragment.adapter = new RunningAppListAdapter(fragment, fragment.getActivity(), R.layout.report_list_row_item_with_guage, loadedAppList);



        // The adapter is already stored on the fragment, so the runnable only needs this task to
        // reach it.
        fragment.getActivity().runOnUiThread(new ShowAppListRunnable(this));
    }
}
