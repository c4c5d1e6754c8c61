/*
 * Handles time-frame picks for the data usage report. Picks beyond what getCsReportsCache allows
 * show a need-more-data dialog and restore the old selection. A new allowed pick updates the
 * period, chart and legend.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2batterywidget.R;

class ReportSpinnerListener implements AdapterView.OnItemSelectedListener {
	final DataUsageFragment owner;

	ReportSpinnerListener(DataUsageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Example: if getCsReportsCache returns 2, picking position 3 shows the dialog and snaps
		// the spinner back to timeFrame. A repeat callback for that restored position equals
		// timeFrame and so changes nothing.
		if (position > owner.settings.getCsReportsCache()) {
			owner.listener.onResult(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
			owner.timeFrameSpinner.setSelection(owner.timeFrame);
		} else if (owner.timeFrame != position) {
			owner.timeFrame = position;
			owner.reportData.setPeriod(owner.timeFrame);
			String s = parent.getItemAtPosition(position).toString();

			// The chart is reset before refreshGraph, and the legend rows are cleared before the
			// new period's summary rows are added, so nothing from the old period remains.
			owner.chartView.reset();

			owner.refreshGraph();
			owner.legendView.clearRows();
			owner.legendView.setGraphRows(owner.reportData.getSummaryItems());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
