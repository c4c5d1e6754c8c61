/*
 * Switches a CarrierReportDataFragment to total data. It sets reportType and button index 2, hides
 * its list behind the progress holder and calls loadData, then disables the total button and
 * enables foreground and background. reportType is set before loadData runs so the load sees the
 * new choice.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelmelix.m2batterywidget.R;

class TotalDataButtonListener implements View.OnClickListener {

	final CarrierReportDataFragment fragment;
	
	TotalDataButtonListener(CarrierReportDataFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.reportType = "total_data";
		
		fragment.selectedButton = 2;
		
		fragment.listView.setVisibility(ListView.GONE);
		fragment.progressHolder.setVisibility(LinearLayout.VISIBLE);
		
		fragment.loadData();
		
		Button totalBut = (Button) fragment.rootView.findViewById(R.id.total_button);
		totalBut.setEnabled(false);

		Button foreBut = (Button) fragment.rootView.findViewById(R.id.foreground_button);
		foreBut.setEnabled(true);

		Button backBut = (Button) fragment.rootView.findViewById(R.id.background_button);
		backBut.setEnabled(true);

	}

}
