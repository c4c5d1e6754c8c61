/*
 * Routes clicks on its view to the owning DataUsageFragment's showReportDetails.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final DataUsageFragment owner;

	RefreshClickListener(DataUsageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showReportDetails();
	}
}
