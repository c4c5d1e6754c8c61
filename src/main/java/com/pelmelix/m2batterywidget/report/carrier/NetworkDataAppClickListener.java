/*
 * Handles row taps on an adapter view of ProfileInfo entries and ignores rows whose id is -1. On
 * tablets it packs the owner fragment's list scroll state, sort spinner selection and selected
 * button into a Bundle, then passes that Bundle with the row id to the owner's listener. On other
 * devices it starts a details activity built from the current widget layout size and that id.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.chart.IntentFactory;

class NetworkDataAppClickListener implements AdapterView.OnItemClickListener {
	final CarrierReportDataFragment owner;

	NetworkDataAppClickListener(CarrierReportDataFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		ProfileInfo componentInfo =
				(ProfileInfo) parent.getItemAtPosition(i);
		if(componentInfo.id != -1) {
			if (owner.getResources().getBoolean(R.bool.isTablet)) {
				Bundle options = new Bundle();
				if (owner.listView != null) {
					options.putInt("scrollPosition", owner.listView.getFirstVisiblePosition());
					View v = owner.listView.getChildAt(0);
					// Pixel offset of the first visible child; with no child laid out it falls
					// back to 0.
					int top = (v == null) ? 0 : v.getTop();
					options.putInt("top", top);
				}

				options.putInt("selectedItemPosition", owner.sortSpinner.getSelectedItemPosition());
				options.putInt("whichButtonSelected", owner.selectedButton);
				int which = ((ProfileInfo) parent.getItemAtPosition(i)).id;

				owner.listener.onResultBundle(which, options);
			} else {
				Intent intent = IntentFactory
						.componentDetailsIntent(WidgetState.layoutSize,
								((ProfileInfo) parent.getItemAtPosition(i)).id);
				owner.startActivity(intent);
			}
		}
	}
}
