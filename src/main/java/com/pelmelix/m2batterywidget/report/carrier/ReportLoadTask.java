/*
 * Builds the carrier data report list off the UI thread. It maps the selected label to a time
 * value and queries top data usage for the fragment's report type. It keeps the largest weight in
 * scrollOffset and appends a message row when fewer than five apps return. It then posts the new
 * adapter through the fragment's handler.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

/**
 * Performs the long running data-collection task
 * off the UI thread.
 */
class ReportLoadTask implements Runnable {
	
	final CarrierReportDataFragment fragment;
	
	ReportLoadTask(CarrierReportDataFragment frag) {
		this.fragment = frag;
	}
	
	@Override
	public void run() {
		long startTime;
		
		if (fragment.selectedLabel.equalsIgnoreCase(
				fragment.getResources().getString(R.string.daily))) {
			startTime = 1 * 24 * 60 * 60 * 1000;
		} else if (fragment.selectedLabel.equalsIgnoreCase(
				fragment.getResources().getString(R.string.weekly))) {
			startTime = 7 * 24 * 60 * 60 * 1000;
		} else if (fragment.selectedLabel.equalsIgnoreCase(
				fragment.getResources().getString(R.string.monthly))) {
			// The long literal is needed: 30 × 86,400,000 ms is 2,592,000,000, above the int
			// maximum of 2,147,483,647, while the daily and weekly products fit in an int.
			startTime = 30L * 24 * 60 * 60 * 1000;
		} else {
			startTime = 0;
		}
		
		// NetworkDataListAdapter divides each weight by this maximum for the gauge, so a weight of
		// 5 against a maximum of 20 draws 25%.
		fragment.scrollOffset = 0;
		
		Log.d("REPORTS", fragment.reportType);
		
		// Perform Heavy Query
		ArrayList<ProfileInfo> appList
			= fragment.appInsight.getTopDataUsage(fragment.reportType, startTime);
			
		for(ProfileInfo app : appList) {
			if (app.weight > fragment.scrollOffset)
				fragment.scrollOffset = app.weight;
		}
		
		// Add a message row when few apps were found
		if (fragment.getActivity() != null) {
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
			
			if(fragment.getActivity() != null) {		
				fragment.progressIndicator = new NetworkDataListAdapter(fragment, 
						fragment.getActivity(), R.layout.report_list_row_item_with_guage, appList);
				
				fragment.handler.post(new ReportListUpdater(this));
			}
		}
	}
	
}
