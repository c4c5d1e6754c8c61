/*
 * Runs on the handler's thread once AppLoadTask has built an adapter. It installs that adapter,
 * swaps the progress holder for the list and, if a scroll state was saved, restores it.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class AppListUpdateTask implements Runnable {
	AppLoadTask loadTask;

	AppListUpdateTask(AppLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void run() {
		// A detached fragment gets no view update.
		if(this.loadTask.fragment.getActivity()==null){
			return;
		}
		loadTask.fragment.appsList.setAdapter(loadTask.fragment.appsAdapter);
		loadTask.fragment.appsList.setVisibility(View.VISIBLE);
		loadTask.fragment.progressHolder.setVisibility(View.GONE);

		if (loadTask.fragment.savedScrollPosition > 0 || loadTask.fragment.savedScrollTop != 0) {
			loadTask.fragment.appsList.setSelectionFromTop(loadTask.fragment.savedScrollPosition, loadTask.fragment.savedScrollTop);
		}
	}
}
