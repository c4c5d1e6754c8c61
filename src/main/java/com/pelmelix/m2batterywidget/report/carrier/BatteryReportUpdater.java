/*
 * Runs on the UI thread after BatteryReportLoadTask. It installs the new adapter and swaps the
 * progress view for the list. It then restores the saved scroll offset unless both values are
 * still 0, which leaves a fresh list at its top.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

// Update the UI Thread
class BatteryReportUpdater implements Runnable {
	
	final BatteryReportLoadTask loader;
	
	BatteryReportUpdater(BatteryReportLoadTask t) {
		this.loader = t;
	}
	
	@Override
	public void run() {                			
		loader.fragment.listView.setAdapter(loader.fragment.adapter);
		
		loader.fragment.listView.setVisibility(View.VISIBLE);
		loader.fragment.progressHolder.setVisibility(View.GONE);
		
		// Preserve State, if necessary
		if (loader.fragment.scrollPosition > 0 
				|| loader.fragment.scrollTop != 0)
			loader.fragment.listView.setSelectionFromTop(
					loader.fragment.scrollPosition, 
					loader.fragment.scrollTop);
	}
	
}
