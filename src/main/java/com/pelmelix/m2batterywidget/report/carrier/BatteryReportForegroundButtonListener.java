/*
 * Switches the report to foreground usage and marks it as the active segment by disabling its
 * button while re-enabling the other two.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class BatteryReportForegroundButtonListener implements View.OnClickListener {

	final BatteryReportFragment fragment;

	BatteryReportForegroundButtonListener(BatteryReportFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {

		fragment.dataType = "battery";
		// Index 0 matches the case onActivityCreated restores; the load thread started below reads
		// dataType, so both must be set first.
		fragment.selectedButton = 0;

		fragment.listView.setVisibility(View.GONE);
		fragment.progressHolder.setVisibility(View.VISIBLE);

		fragment.reloadData();

		Button totalButton = (Button) fragment.rootView.findViewById(R.id.total_button);
		totalButton.setEnabled(true);
		Button fgButton = (Button) fragment.rootView.findViewById(R.id.foreground_button);
		fgButton.setEnabled(false);
		Button bgButton = (Button) fragment.rootView.findViewById(R.id.background_button);
		bgButton.setEnabled(true);

	}

}
