package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2batterywidget.R;

/**
 * Switches to background traffic (selectedButton 1). dataKey is set before reloadAppList because
 * the load thread reads it. Only this button ends up disabled.
 */
class BackgroundButtonListener implements View.OnClickListener {
	CarrierReportDataFragment2 fragment;

	BackgroundButtonListener(CarrierReportDataFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Button button = (Button) fragment.rootView.findViewById(R.id.background_button);
		fragment.dataKey = "back_data";
		fragment.selectedButton = 1;
		fragment.appsList.setVisibility(View.GONE);
		fragment.progressHolder.setVisibility(View.VISIBLE);
		fragment.reloadAppList();
		button.setEnabled(false);
		button = (Button) fragment.rootView.findViewById(R.id.total_button);
		button.setEnabled(true);
		button = (Button) fragment.rootView.findViewById(R.id.foreground_button);
		button.setEnabled(true);
	}
}
