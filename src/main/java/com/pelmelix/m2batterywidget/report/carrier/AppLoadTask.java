package com.pelmelix.m2batterywidget.report.carrier;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

class AppLoadTask implements Runnable {
	CarrierReportDataFragment2 fragment;

	AppLoadTask(CarrierReportDataFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ArrayList<ProfileInfo> apps = null;

		long startSpan = 0;

		// The windows are 24 hours (86,400,000 ms) and 7 days (604,800,000 ms) back from now, and
		// the monthly one is about 30.4 days. Any other label uses a start of 0 ms since the
		// epoch.
		if (fragment.sortLabel.equalsIgnoreCase(fragment.getResources().getString(R.string.daily))) {
			startSpan = System.currentTimeMillis() - 86400000L;
		} else if (fragment.sortLabel.equalsIgnoreCase(fragment.getResources().getString(R.string.weekly))) {
			startSpan = System.currentTimeMillis() - 604800000L;
		} else if (fragment.sortLabel.equalsIgnoreCase(fragment.getResources().getString(R.string.monthly))) {
			startSpan = System.currentTimeMillis() - 2630000000L;
		} else {
			startSpan = 0;
		}

		
		// This is reset before the scan so an earlier dataset's peak cannot shrink this dataset's
		// gauges.
		fragment.maxAppData = 0;
		apps = fragment.m2Store.getTopRunTimeUsage(fragment.dataKey, startSpan, System.currentTimeMillis(), false);

		for (ProfileInfo app : apps) {
			if (app.weight > fragment.maxAppData) {
				fragment.maxAppData = app.weight;
			}
		}
		
		if(fragment.getActivity()==null){
			return;
		}

		// Fewer than five apps: append a row showing how many were found.
		if (apps.size() < 5) {
			ProfileInfo counter = new ProfileInfo();
			// id -1 marks a text-only row. The adapter draws it as plain text, and the click
			// listener ignores it.
			counter.id = -1;
			if (apps.size() == 0) {
				counter.category = fragment.getResources().getString(R.string.no_apps_found);
			} else {
				counter.category = String.format(fragment.getResources().getString(R.string.number_of_apps_found), Integer.toString(apps.size()));
			}
			apps.add(counter);
		}
		if (fragment.getActivity() != null) {
			fragment.appsAdapter = new DataAppListAdapter(fragment, fragment.getActivity(), R.layout.report_list_row_item_with_guage, apps);
			fragment.handler.post(new AppListUpdateTask(this));
		}
	}
}
