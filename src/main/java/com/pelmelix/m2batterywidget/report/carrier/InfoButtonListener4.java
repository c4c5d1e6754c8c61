package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class InfoButtonListener4 implements View.OnClickListener {
	final CrowdReportFragment owner;

	InfoButtonListener4(CrowdReportFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showBatteryInfo();
	}
}
