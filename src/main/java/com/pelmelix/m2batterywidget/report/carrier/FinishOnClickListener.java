/*
 * Finishes the owning crowd report fragment's activity when the connection-required dialog's OK
 * button is pressed.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final CrowdReportFragment owner;

	FinishOnClickListener(CrowdReportFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.getActivity().finish();
	}
}
