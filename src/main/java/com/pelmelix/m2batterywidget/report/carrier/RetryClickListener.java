/*
 * Routes clicks on its view to the owning CarrierReportDataFragment's showInfoDialog.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final CarrierReportDataFragment owner;

	RetryClickListener(CarrierReportDataFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showInfoDialog();
	}
}
