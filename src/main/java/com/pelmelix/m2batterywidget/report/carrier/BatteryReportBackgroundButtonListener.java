/*
 * Switches the report to background usage and marks it as the active segment by disabling its
 * button while re-enabling the other two.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

class BatteryReportBackgroundButtonListener implements View.OnClickListener {

	final BatteryReportFragment fragment;

	BatteryReportBackgroundButtonListener(BatteryReportFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {

		// Set before reloadData because the load thread reads dataType; index 1 matches the case
		// onActivityCreated uses to restore this choice.
		fragment.dataType = "back_battery";
		fragment.selectedButton = 1;

		fragment.listView.setVisibility(View.GONE);
		fragment.progressHolder.setVisibility(View.VISIBLE);

		fragment.reloadData();

		Button totalButton = (Button) fragment.rootView.findViewById(R.id.total_button);
		totalButton.setEnabled(true);
		Button fgButton = (Button) fragment.rootView.findViewById(R.id.foreground_button);
		fgButton.setEnabled(true);
		Button bgButton = (Button) fragment.rootView.findViewById(R.id.background_button);
		bgButton.setEnabled(false);

	}

}
