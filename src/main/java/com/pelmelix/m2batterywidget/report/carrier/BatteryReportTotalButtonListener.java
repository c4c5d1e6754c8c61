/*
 * Switches the report to combined foreground and background usage, disabling the total button and
 * re-enabling the other two.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class BatteryReportTotalButtonListener implements View.OnClickListener {

	final BatteryReportFragment fragment;

	BatteryReportTotalButtonListener(BatteryReportFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {

		// Passed unchanged to the query as the data type; it and index 2 match case 2 in
		// onActivityCreated and must be set before reloadData starts the reading thread.
		fragment.dataType = "battery + l.back_battery";

		fragment.selectedButton = 2;

		fragment.listView.setVisibility(View.GONE);
		fragment.progressHolder.setVisibility(View.VISIBLE);

		fragment.reloadData();

		Button totalButton = (Button) fragment.rootView.findViewById(R.id.total_button);
		totalButton.setEnabled(false);
		Button fgButton = (Button) fragment.rootView.findViewById(R.id.foreground_button);
		fgButton.setEnabled(true);
		Button bgButton = (Button) fragment.rootView.findViewById(R.id.background_button);
		bgButton.setEnabled(true);

	}

}
