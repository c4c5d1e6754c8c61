/*
 * Runs on the UI thread once the loader has built the adapter: attaches it to the list, swaps the
 * spinner for the list and restores scroll.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class AppListDisplayTask implements Runnable {

	final ComponentAppListLoader loader;
	
	AppListDisplayTask(ComponentAppListLoader target) {
		loader = target;
	}
	
	
	@Override
	public void run() {
		
		loader.owner.listView.setAdapter(loader.owner.adapter);
		
		loader.owner.listView.setVisibility(View.VISIBLE);
		loader.owner.progressHolder.setVisibility(View.GONE);
		
		// Restores only a saved offset; position 0 with top 0 leaves the list at its start.
		if ((loader.owner.scrollPosition > 0) ||
				(loader.owner.scrollTop != 0))
			loader.owner.listView.setSelectionFromTop(
					loader.owner.scrollPosition,
					loader.owner.scrollTop);
	
	}
}
