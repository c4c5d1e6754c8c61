/*
 * Switches the carrier data report to Wi-Fi: it records the choice in the owning fragment, swaps
 * the list for the progress holder, starts loadData and then sets which view buttons can be
 * pressed.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class WifiButtonListener implements View.OnClickListener {
	final CarrierReportDataFragment owner;

	WifiButtonListener(CarrierReportDataFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.reportType = "wifi";
		owner.selectedButton = 1;
		owner.listView.setVisibility(View.GONE);
		owner.progressHolder.setVisibility(View.VISIBLE);

		owner.loadData();

		Button totalButton = (Button) owner.rootView.findViewById(R.id.total_button);
		Button fgButton = (Button) owner.rootView.findViewById(R.id.foreground_button);
		Button bgButton = (Button) owner.rootView.findViewById(R.id.background_button);

		// With Wi-Fi selected, the background button is disabled and the total and foreground
		// buttons are enabled; MobileButtonListener sets the opposite pair.
		totalButton.setEnabled(true);
		fgButton.setEnabled(true);
		bgButton.setEnabled(false);
	}
}
