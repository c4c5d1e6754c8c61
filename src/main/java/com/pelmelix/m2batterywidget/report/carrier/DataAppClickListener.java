/*
 * Opens details for a tapped app and ignores the id -1 counter row. On tablets it passes the app
 * id to the host's ResultCallback, with a Bundle of scroll, span and key state. That bundle uses
 * the keys onCreate reads from its arguments, so the list can be restored later. On phones it
 * starts a details activity built by IntentFactory.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;

class DataAppClickListener implements AdapterView.OnItemClickListener {
	CarrierReportDataFragment2 fragment;

	DataAppClickListener(CarrierReportDataFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (((ProfileInfo) parent.getItemAtPosition(position)).id != -1) {
			if (fragment.getResources().getBoolean(R.bool.isTablet)) {
				Bundle b = new Bundle();
				// Scroll state of the list.
				if (fragment.appsList != null) {
					b.putInt("scrollPosition", fragment.appsList.getFirstVisiblePosition());
					View v = fragment.appsList.getChildAt(0);
					// With no visible child the offset falls back to 0.
					int top = (v == null) ? 0 : v.getTop();
					b.putInt("top", top);
				}
				// Selected time span and data button.
				b.putInt("selectedItemPosition", fragment.sortSpinner.getSelectedItemPosition());
				b.putInt("whichButtonSelected", fragment.selectedButton);

				fragment.listener.onResultBundle(((ProfileInfo) parent.getItemAtPosition(position)).id, b);
			} else {
				fragment.startActivity(IntentFactory.componentDetailsIntent(WidgetState.layoutSize, ((ProfileInfo) parent.getItemAtPosition(position)).id));
			}
		}
	}
}
