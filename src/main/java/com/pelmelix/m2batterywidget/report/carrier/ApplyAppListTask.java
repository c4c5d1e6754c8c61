/*
 * Runs on the UI thread once LoadRuntimeAppsTask has built a new adapter. It swaps the progress
 * holder for the list and restores any saved scroll position.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.widget.LinearLayout;
import android.widget.ListView;

class ApplyAppListTask implements Runnable {
	
	final LoadRuntimeAppsTask loader;
	
	ApplyAppListTask(LoadRuntimeAppsTask loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.fragment.appsList.setAdapter(loader.fragment.adapter);
		loader.fragment.appsList.setVisibility(ListView.VISIBLE);
		loader.fragment.progressHolder.setVisibility(LinearLayout.GONE);
		
		// Row 0 at offset 0 is where the list starts anyway, so scrolling is only reapplied when
		// either saved value differs from that.
		if(loader.fragment.savedScrollPosition > 0 || loader.fragment.savedScrollTop != 0) {
			loader.fragment.appsList.setSelectionFromTop(loader.fragment.savedScrollPosition, loader.fragment.savedScrollTop);
		}
		
		
	}
}
