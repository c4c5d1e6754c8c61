/*
 * Background load for CarrierRuntimeFragment. It turns the selected period label into a start time
 * and queries the data store for top run-time usage in the chosen column up to now. It then
 * records the largest weight, pads short results with a counter row, and hands a new adapter to
 * the UI thread through ApplyAppListTask.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.text.format.DateUtils;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

class LoadRuntimeAppsTask implements Runnable {
	
	final CarrierRuntimeFragment fragment;
	
	LoadRuntimeAppsTask(CarrierRuntimeFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	public void run() {

		// A label matching none of daily, weekly or monthly leaves the start at 0. Monthly is a
		// fixed 2,630,000,000 ms, about 30.4 days.
		long period = 0;
    	
    	if(fragment.selectedPeriod.equalsIgnoreCase(fragment.getResources().getString(R.string.daily))) {
    		period = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
		} else	if(fragment.selectedPeriod.equalsIgnoreCase(fragment.getResources().getString(R.string.weekly))) {
    		period = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
		} else	if(fragment.selectedPeriod.equalsIgnoreCase(fragment.getResources().getString(R.string.monthly))) {
			period = System.currentTimeMillis() - 2630000000L;
		}
    	
    	fragment.maxRunTime = 0;
    	
    	ArrayList<ProfileInfo> apps = fragment.dataStore.getTopRunTimeUsage(
				fragment.runTimeColumn, 
				period, 
				System.currentTimeMillis(), 
				false
			);
    	
    	// The largest run time scales the gauges
    	for(ProfileInfo profile : apps) {
    		if(profile.weight > fragment.maxRunTime) {
    			fragment.maxRunTime = profile.weight;
    		}
    	}
    	
    	// A detached fragment has no activity to post to, so the results are dropped.
    	if(fragment.getActivity() != null) {
			
    		// Fewer than five results get one extra row with id -1, which the adapter draws as
    		// text and the click listener ignores. For example, 3 results add a row formatted with
    		// "3".
    		if(apps.size() < 5) {
    			ProfileInfo filler = new ProfileInfo();
    			filler.id = -1;
    			
    			if(apps.size() == 0) {
    				filler.category = fragment.getResources().getString(R.string.no_apps_found);
    			} else {
    				String foundApps = fragment.getResources().getString(R.string.number_of_apps_found);
        			filler.category = String.format(foundApps, Integer.toString(apps.size()));
    			}
    			
    			apps.add(filler);
    		}
    		
			fragment.adapter = new RuntimeAppListAdapter(
					fragment,
    				fragment.getActivity(),
    				R.layout.report_list_row_item_with_guage,
    				apps
    			);

			fragment.getActivity().runOnUiThread(new ApplyAppListTask(this));
		}

	} 
}
