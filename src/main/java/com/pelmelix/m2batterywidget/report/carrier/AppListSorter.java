/*
 * Runs on a background thread to fetch and rank per-app usage for the fragment's current time
 * filter and sort key. It also computes the total and the maximum usage that percentages and
 * gauges are scaled by, and builds the list adapter. It reads and writes the fragment's fields
 * directly (timeFilter, sortKey, overlayState, totalUsage, maxUsage, listAdapter). It then posts
 * an AppListUiUpdater to the UI thread, which reads those same fields to show either the list or
 * the overlay.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

// thread to sort the app list
// after loading complete, set the data and update the ui
class AppListSorter implements Runnable
{
    final CarrierReportTopUsersFragment fragment;
    AppListSorter(final CarrierReportTopUsersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        ArrayList<ProfileInfo> profiles;
        long startTime;
        // The spinner label is compared with localized strings, so the labels in the time array
        // must match these resources, and any label that matches none falls through to all time.
        // Offsets are in milliseconds: for example, hourly gives now minus 3600000 (60 × 60 ×
        // 1000).
        if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.hourly)))
        {
            startTime = System.currentTimeMillis() - 3600000L;
        }
        else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.daily)))
        {
            startTime = System.currentTimeMillis() - 86400000L;
        }
        else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.weekly)))
        {
            startTime = System.currentTimeMillis() - 604800000L;
        }
        else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.monthly)))
        {
            // 2630000000 ms is about 30.4 days.
            startTime = System.currentTimeMillis() - 2630000000L;
        }
        // all time
        else
        {
            startTime = 0L;
        }

        fragment.maxUsage = 0;
        fragment.totalUsage = (double) 0;

        // An empty sort key is replaced by battery before any query runs.
        if (fragment.sortKey.equals(""))
        {
            fragment.sortKey = "battery";
        }

        // for CPU reports max is 100% since that is the upper limit
        if (fragment.resourceType == 1)
        {
            fragment.maxUsage = 100;
        }
        // memory reports take their upper limit from the device memory info
        else if (fragment.resourceType == 2)
        {
            fragment.maxUsage = fragment.dataManager.insightSdk.getMemoryInfo().getTotalMemory();
        }

        profiles = fragment.dataManager.insightSdk.dataStore.getTopBatteryUsage(fragment.sortKey, startTime,
                                                                          System.currentTimeMillis(), false, true);

        Log.i("CarrierReportTopResourceUsers",
              "Check set overlay - " + profiles.size() + ", " + fragment.overlayState + ", " + fragment.reportSettings.getCsReportsCache());
        // flag set to check whether to set the data or remove the overlay
        if (profiles.size() <= 0 && fragment.overlayState != 0 && fragment.reportSettings.getCsReportsCache() <= 0)
        {
            fragment.overlayState = 1;
        }
        else if (profiles.size() > 0)
        {
            fragment.overlayState = 0;
        }

        // if there is no report data, load the profiles without a time range
        if (fragment.overlayState == 1)
        {
            // In overlay mode the ranking is fetched with no time range. Because overlayState is
            // then 1, the totals below come from these rows and the 0.01 percent filter is
            // skipped.
            profiles = fragment.dataManager.insightSdk.dataStore.getBatteryRanking(fragment.sortKey, false, true);
        }

        else
        {
            // battery reports recalculate total and maximum usage
            if (fragment.resourceType == 0)
            {
                fragment.totalUsage = (double) 0;
                fragment.maxUsage = 0;
            }
        }

        String checkKey = "all_" + fragment.resourceKey;
        // For foreground or background keys, the total and maximum come from the all_ query over
        // the same window, so each row's percentage is measured against all usage of the resource.
        // When the key already is the all_ key, or overlayState is not 0, the rows themselves are
        // summed. The maximum only grows, so CPU keeps 100 and memory keeps total memory unless a
        // weight exceeds them.
        if (!checkKey.equalsIgnoreCase(fragment.sortKey) && fragment.overlayState == 0)
        {
            ArrayList<ProfileInfo> profilesForTotal;
            profilesForTotal = fragment.dataManager.insightSdk.dataStore.getTopBatteryUsage(checkKey,
                                                                                             startTime,
                                                                                             System.currentTimeMillis(),
                                                                                             false,
                                                                                             true);
            for (ProfileInfo pi : profilesForTotal)
            {
                fragment.totalUsage += pi.weight;
                if (pi.weight > fragment.maxUsage)
                {
                    fragment.maxUsage = pi.weight;
                }
            }
        }
        else
        {
            for (ProfileInfo pi : profiles)
            {
                fragment.totalUsage += pi.weight;
                if (pi.weight > fragment.maxUsage)
                {
                    fragment.maxUsage = pi.weight;
                }
            }
        }

        // drop apps below 0.01 percent of the total usage
        if (fragment.overlayState != 1)
        {
            // Stepping i back after a removal keeps the row that shifted into slot i from being
            // skipped. Example: a total of 5000 and a weight of 0.4 give 0.008 percent, so that
            // row is dropped. If the total is 0, x is NaN or infinity, neither is below 0.01, and
            // every row stays.
            for (int i = 0; i < profiles.size(); i++)
            {
                double x = profiles.get(i).weight / fragment.totalUsage * 100;
                if (x < 0.01)
                {
                    profiles.remove(i);
                    i--;
                }
            }
        }


        // Without an attached activity, nothing is built or posted, and the screen keeps whatever
        // it showed before.
        if (fragment.getActivity() != null)
        {
            // if there are few apps add a marker row with a message for the user
            if (profiles.size() < 5)
            {

                // The marker row has id -1, which TopUsersAppClickListener ignores, and carries
                // its message in category. It is appended after the real rows: for example, 3 apps
                // give 4 rows, the last one saying that 3 apps were found.
                ProfileInfo nullProfile = new ProfileInfo();
                nullProfile.id = -1;
                if (profiles.size() == 0)
                {
                    nullProfile.category = fragment.getResources().getString(R.string.no_usage_during_this_time_period);
                }
                else
                {
                    nullProfile.category = String.format(fragment.getResources().getString(R.string.number_of_apps_found), Integer.toString(profiles.size()));
                }
                profiles.add(nullProfile);
            }
            for (ProfileInfo pi : profiles)
            {
                // Profiles with id 100 get their display name replaced with the preloaded-apps
                // label.
                if (pi.id == 100)
                {
                    pi.name = fragment.getResources().getString(R.string.preloaded_apps);
                }
            }

            // The adapter is created here on the worker thread, but it is only attached to the
            // list inside AppListUiUpdater on the UI thread.
            fragment.listAdapter = new ReportListAdapter(fragment, fragment.getActivity(),
                                                         R.layout.report_list_row_item_with_guage, profiles);

            // this request the modification of the ui to be done on the ui thread
            fragment.getActivity().runOnUiThread(new AppListUiUpdater(this));
        }
    }
}
