/*
 * Runs on the UI thread after loading: attaches the fragment's adapter, swaps the progress holder
 * for the list and restores any saved scroll.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class AppListUpdater implements Runnable {
	final AppListLoader appLoader;

	AppListUpdater(AppListLoader appListLoader) {
		appLoader = appListLoader;
	}

	@Override
	public void run() {

		appLoader.fragment.listView.setAdapter(appLoader.fragment.adapter);
		appLoader.fragment.listView.setVisibility(View.VISIBLE);
		appLoader.fragment.progressHolder.setVisibility(View.GONE);

		// Scroll is restored only when the row or pixel offset is nonzero; 0 and 0 is already the
		// top.
		if (appLoader.fragment.scrollPosition > 0 || appLoader.fragment.scrollTop != 0) {
			appLoader.fragment.listView.setSelectionFromTop(appLoader.fragment.scrollPosition, appLoader.fragment.scrollTop);

		}
	}
}
