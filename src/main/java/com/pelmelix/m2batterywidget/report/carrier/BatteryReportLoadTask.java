/*
 * Builds the battery report list off the UI thread. It turns the selected period label into a
 * query start time and queries app usage for the fragment's data type up to now. It records the
 * largest weight in maxUsage and appends a message row when fewer than five apps come back. It
 * then hands a new adapter to BatteryReportUpdater on the UI thread.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

/**
 * Performs the long running data-collection task
 * off the UI thread.
 */
class BatteryReportLoadTask implements Runnable {
	
	final BatteryReportFragment fragment;
	
	BatteryReportLoadTask(BatteryReportFragment f) {
		this.fragment = f;
	}
	
	@Override
	public void run() {
		long startTime;
		
		// Labels match case-insensitively; an unknown label leaves startTime at 0, so the query
		// reaches back to time 0.
		if (fragment.selectedPeriodLabel.equalsIgnoreCase(
				fragment.getResources().getString(R.string.daily))) {
			startTime = System.currentTimeMillis() - (1 * 24 * 60 * 60 * 1000);
		} else if (fragment.selectedPeriodLabel.equalsIgnoreCase(
				fragment.getResources().getString(R.string.weekly))) {
			startTime = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000);
		} else if (fragment.selectedPeriodLabel.equalsIgnoreCase(
				fragment.getResources().getString(R.string.monthly))) {
			startTime = System.currentTimeMillis() - 2630000000L;
		} else {
			startTime = 0;
		}
		
		fragment.maxUsage = 0;
		
		// Perform Heavy Query
		ArrayList<ProfileInfo> appList
			= fragment.appDataStore.getTopRunTimeUsage(fragment.dataType, startTime, System.currentTimeMillis(), false);
			
		for(ProfileInfo app : appList) {
			if (app.weight > fragment.maxUsage)
				fragment.maxUsage = app.weight;
		}
		
		// Add a message row when few apps were found
		if (fragment.getActivity() != null) {
			// Three apps, for example, give four rows, the last with id -1 holding the count text;
			// the click listener ignores id -1 rows.
			if (appList.size() < 5) {
				ProfileInfo appString = new ProfileInfo();
				appString.id = -1;
				if (appList.size() == 0)
					appString.category = fragment.getResources().getString(R.string.no_apps_found);
				else
					appString.category = String.format(
							fragment.getResources().getString(R.string.number_of_apps_found), 
							Integer.toString(appList.size()));
				appList.add(appString);
			}
							
			fragment.adapter = new AppGaugeListAdapter(fragment, 
					fragment.getActivity(), R.layout.report_list_row_item_with_guage, appList);
			
			fragment.getActivity().runOnUiThread(new BatteryReportUpdater(this));
		}
	}
}
