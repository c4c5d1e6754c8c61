/*
 * Opens details for a tapped app in the component report. On a tablet it hands the app's id and
 * the list's current scroll position to the host activity; on a phone it starts a details activity
 * built from the widget layout size and the id.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.chart.IntentFactory;

class ComponentAppClickListener implements AdapterView.OnItemClickListener {

	final CarrierReportComponentFragment owner;
	
	ComponentAppClickListener(CarrierReportComponentFragment target) {
		owner = target;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (owner.getResources().getBoolean(R.bool.isTablet)) {
			Bundle args = new Bundle();
			
			if (owner.listView != null) {
				// These keys match the ones the fragment reads from its arguments in
				// onActivityCreated.
				args.putInt("scrollPosition", owner.listView.getFirstVisiblePosition());
				View v = owner.listView.getChildAt(0);
				args.putInt(
						"top", (v == null) ? 0 : v.getTop());
			}

			owner.listener.onResultBundle(
					((ProfileInfo)parent.getItemAtPosition(position)).id,
					args);
		} else
			owner.startActivity(
					IntentFactory.componentDetailsIntent(
							WidgetState.layoutSize,
							((ProfileInfo)parent.getItemAtPosition(position)).id));
	}

}
