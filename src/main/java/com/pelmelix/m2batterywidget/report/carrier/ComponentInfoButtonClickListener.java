/*
 * Forwards an info-button click to the component report fragment, which sends the selected
 * report's info strings to the host.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class ComponentInfoButtonClickListener implements View.OnClickListener {
	
	final CarrierReportComponentFragment owner;
	
	ComponentInfoButtonClickListener(CarrierReportComponentFragment target) {
		owner = target;
	}

	@Override
	public void onClick(View v) {
		owner.showInfoDialog();
	}

}
