/*
 * Applies a new graph period from the spinner: it stores the position as graphDisplay and redraws
 * the data usage chart.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.AdapterView;

class PeriodSelectListener implements AdapterView.OnItemSelectedListener {
	final DataUsageFragment owner;

	PeriodSelectListener(DataUsageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// The chart is reset before refreshGraph, so the redraw starts from a cleared chart.
		owner.chartView.reset();
		owner.graphDisplay = i;
		owner.refreshGraph();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
