/*
 * Forwards each click on its attached view to the owning CrowdReportFragment's showBatteryInfo,
 * and keeps no state besides that owner.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class CrowdReportInfoButtonListener implements View.OnClickListener {
	final CrowdReportFragment owner;

	CrowdReportInfoButtonListener(CrowdReportFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showBatteryInfo();
	}
}
