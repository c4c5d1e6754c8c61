/*
 * Handles taps on rows of the battery report list. Rows whose ProfileInfo id is -1 are the message
 * rows added by the load task and are ignored. On tablets the app id and a bundle of the list's
 * scroll state, spinner position and selected button go to the fragment's ResultCallback. On other
 * devices a details activity is started for that id instead.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;

class BatteryReportAppClickListener implements AdapterView.OnItemClickListener {

	final BatteryReportFragment fragment;

	BatteryReportAppClickListener(BatteryReportFragment f) {
		this.fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (((ProfileInfo) parent.getItemAtPosition(position)).id != -1) {

			if (fragment.getResources().getBoolean(R.bool.isTablet)) {

				Bundle extras = new Bundle();

				if (fragment.listView != null) {

					// The scrollPosition, top and whichButtonSelected keys are the same argument
					// keys the fragment reads back in onCreate.
					extras.putInt("scrollPosition", fragment.listView.getFirstVisiblePosition());
					View itemView = fragment.listView.getChildAt(0);
					extras.putInt("top", (itemView == null) ? 0 : itemView.getTop());

				}

				extras.putInt("selectedItemPosition", fragment.timeSpinner.getSelectedItemPosition());
				extras.putInt("whichButtonSelected", fragment.selectedButton);

				fragment.listener.onResultBundle(((ProfileInfo) parent.getItemAtPosition(position)).id, extras);
			} else {
				// Open a new Activity
				Intent detailsIntent = IntentFactory
						.componentDetailsIntent(
								WidgetState.layoutSize,
								((ProfileInfo) parent
										.getItemAtPosition(position)).id);
				fragment.startActivity(detailsIntent);
			}

		}


	}

}
