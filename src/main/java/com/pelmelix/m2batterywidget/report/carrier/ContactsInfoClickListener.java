/*
 * Forwards an info-button click to the contacts report, which hands its fixed info strings to the
 * host.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class ContactsInfoClickListener implements View.OnClickListener {
	
	final CarrierReportContactsFragment owner;
	
	ContactsInfoClickListener(CarrierReportContactsFragment target) {
		owner = target;
	}

	@Override
	public void onClick(View v) {
		owner.showInfoDialog();
	}

}
