/*
 * Sends clicks on the tablet-only info button to showInfoDialog, which asks the host activity to
 * show the report explanation.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class InfoButtonListener implements View.OnClickListener {
	CarrierReportDataFragment2 fragment;

	InfoButtonListener(CarrierReportDataFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showInfoDialog();
	}
}
