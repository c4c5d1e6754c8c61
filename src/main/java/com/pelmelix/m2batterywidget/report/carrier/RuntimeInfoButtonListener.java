/*
 * Forwards a tap on the tablet info button to the fragment's showRuntimeInfo.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class RuntimeInfoButtonListener implements View.OnClickListener {

	final CarrierRuntimeFragment fragment;
	
	RuntimeInfoButtonListener(CarrierRuntimeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showRuntimeInfo();
	}

}
