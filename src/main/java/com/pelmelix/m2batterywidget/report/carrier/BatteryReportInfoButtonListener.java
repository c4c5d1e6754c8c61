/*
 * Opens the battery report's info dialog through the fragment, which attaches this listener only
 * on tablets.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class BatteryReportInfoButtonListener implements View.OnClickListener {

	final BatteryReportFragment fragment;

	BatteryReportInfoButtonListener(BatteryReportFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.showInfoDialog();
	}

}
