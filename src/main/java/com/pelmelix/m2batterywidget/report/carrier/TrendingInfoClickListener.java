/*
 * Forwards each click on its attached view to the owning TrendingAppsFragment's showInfoDialog,
 * and keeps no other state.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class TrendingInfoClickListener implements View.OnClickListener {
	final TrendingAppsFragment owner;

	TrendingInfoClickListener(TrendingAppsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showInfoDialog();
	}
}
