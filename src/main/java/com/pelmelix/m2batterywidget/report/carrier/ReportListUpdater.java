/*
 * Runs on the UI thread after ReportLoadTask, installing the adapter stored in progressIndicator
 * and restoring the saved scroll offset when one was set.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

// Update the UI Thread
class ReportListUpdater implements Runnable {
	
	final ReportLoadTask loader;
	
	ReportListUpdater(ReportLoadTask t) {
		this.loader = t;
	}
	
	@Override
	public void run() {
		
		// The fragment may detach between the post and this run; without an activity the update is
		// skipped.
		if (loader.fragment.getActivity() != null) {                			
			loader.fragment.listView.setAdapter(loader.fragment.progressIndicator);
			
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
	
}
