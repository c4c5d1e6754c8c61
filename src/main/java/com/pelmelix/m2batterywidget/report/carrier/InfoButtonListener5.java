package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

/**
 * Used only on tablets; on phones the button is hidden and the options menu opens the same dialog.
 */
class InfoButtonListener5 implements View.OnClickListener {

	final BatteryReportFragment fragment;

	InfoButtonListener5(BatteryReportFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.showInfoDialog();
	}

}
