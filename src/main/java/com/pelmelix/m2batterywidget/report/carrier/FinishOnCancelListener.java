/*
 * Finishes the owning crowd report fragment's activity when the connection-required dialog is
 * cancelled, for example with the back key.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final CrowdReportFragment owner;

	FinishOnCancelListener(CrowdReportFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		owner.getActivity().finish();
	}
}
