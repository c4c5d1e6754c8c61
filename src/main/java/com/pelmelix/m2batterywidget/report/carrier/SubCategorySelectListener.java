/*
 * Turns a sub-category spinner pick into the crowd report's subCategory code and reloads the
 * report with it.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.AdapterView;

class SubCategorySelectListener implements AdapterView.OnItemSelectedListener {
	final CrowdReportFragment owner;

	SubCategorySelectListener(CrowdReportFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Position 0 stores 0. Any other position p stores p + 22, so position 3 gives 25.
		if (i != 0) {
			owner.subCategory = i + 22;
		} else {
			owner.subCategory = 0;
		}
		owner.loadReport();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
