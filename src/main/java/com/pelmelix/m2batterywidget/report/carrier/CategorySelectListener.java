/*
 * Switches the crowd report's category filter: on each pick it shows the sub-category spinner only
 * for position 4, stores the position in the owning fragment and reloads the report.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelmelix.m2batterywidget.R;

class CategorySelectListener implements AdapterView.OnItemSelectedListener {
	final CrowdReportFragment owner;

	CategorySelectListener(CrowdReportFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		Spinner sub_category_spinner = (Spinner) owner.getView().findViewById(R.id.sub_category_spinner);
		// Leaving position 4 hides the sub-category spinner but keeps the fragment's subCategory,
		// which still goes into the next query.
		if (i == 4) {
			sub_category_spinner.setVisibility(View.VISIBLE);
		} else {
			sub_category_spinner.setVisibility(View.GONE);
		}
		owner.category = i;
		owner.loadReport();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
