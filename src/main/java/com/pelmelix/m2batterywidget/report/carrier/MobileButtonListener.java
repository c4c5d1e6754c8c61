/*
 * Switches the carrier data report to mobile data: it records the choice in the owning fragment,
 * swaps the list for the progress holder, starts loadData and then sets which view buttons can be
 * pressed.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class MobileButtonListener implements View.OnClickListener {
	final CarrierReportDataFragment owner;

	MobileButtonListener(CarrierReportDataFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.reportType = "mobile";
		owner.selectedButton = 0;
		owner.listView.setVisibility(View.GONE);
		owner.progressHolder.setVisibility(View.VISIBLE);

		owner.loadData();

		Button totalButton = (Button) owner.rootView.findViewById(R.id.total_button);
		Button fgButton = (Button) owner.rootView.findViewById(R.id.foreground_button);
		Button bgButton = (Button) owner.rootView.findViewById(R.id.background_button);

		// With mobile selected, the foreground button is disabled and the total and background
		// buttons are enabled; WifiButtonListener sets the opposite pair.
		totalButton.setEnabled(true);
		fgButton.setEnabled(false);
		bgButton.setEnabled(true);
	}
}
