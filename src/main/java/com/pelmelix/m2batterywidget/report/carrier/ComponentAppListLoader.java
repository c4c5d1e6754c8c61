/*
 * Loads the component report's app summaries on a background thread, in the order given by the
 * fragment's sortIndex, then hands display to the UI thread.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

class ComponentAppListLoader implements Runnable {

	final CarrierReportComponentFragment owner;
	
	ComponentAppListLoader(CarrierReportComponentFragment target) {
		owner = target;
	}
	
	@Override
	public void run() {
		
		ArrayList<ProfileInfo> appSummaries = null;
		
		// sorted list of profiles
		Log.d("REPORT_PROBLEMS", "sort title "+owner.reportState.databaseSortStrings[owner.sortIndex]);
		appSummaries = (ArrayList<ProfileInfo>) owner.appDataRepository.getSortedAppSummaries(
				owner.reportState.databaseSortStrings[owner.sortIndex].toString());
		
		// If the fragment is detached the result is dropped; otherwise an empty result becomes one
		// id -1 record holding the emptyMessageRes text, which the adapter shows as a message row.
		if (owner.getActivity() != null) {
			
			if (appSummaries.size() == 0) {
				ProfileInfo info = new ProfileInfo();
				info.id = -1;
				info.category = owner.getResources().getString(owner.emptyMessageRes);
				appSummaries.add(info);
			}
			
			// Assigned from this thread, but attached to the list only by AppListDisplayTask on
			// the UI thread.
			owner.adapter = new ComponentAppListAdapter(
					owner,
					owner.getActivity(),
					R.layout.report_list_row_item,
					(ArrayList)appSummaries);
			
			// show the list on the UI thread
			owner.getActivity().runOnUiThread(new AppListDisplayTask(this));
		}
	}
}
