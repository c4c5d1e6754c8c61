/*
 * Switches the report to foreground run time. It sets the query column and button index 0,
 * matching the mapping in onActivityCreated, hides the list behind the progress holder and starts
 * a reload. It then disables only the foreground button. The column is set before reloadApps
 * because the new thread reads it.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelmelix.m2batterywidget.R;

class RuntimeForegroundButtonListener implements View.OnClickListener {
	
	final CarrierRuntimeFragment fragment;
	
	RuntimeForegroundButtonListener(CarrierRuntimeFragment fragment) { 
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.runTimeColumn = "front_run_time";
		fragment.selectedButton = 0;
		
		fragment.appsList.setVisibility(ListView.GONE);
		fragment.progressHolder.setVisibility(LinearLayout.VISIBLE);

		fragment.reloadApps();
	
		Button totalBut = (Button) fragment.rootView.findViewById(R.id.total_button);
		totalBut.setEnabled(true);

		Button foreBut = (Button) fragment.rootView.findViewById(R.id.foreground_button);
		foreBut.setEnabled(false);

		Button backBut = (Button) fragment.rootView.findViewById(R.id.background_button);
		backBut.setEnabled(true);

	}	
}
