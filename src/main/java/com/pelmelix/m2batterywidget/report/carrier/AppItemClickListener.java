/*
 * Responds to taps on rows of a CarrierReportContactsFragment app list, keyed by the tapped
 * AppInfo2's uid. On tablets the uid goes to the fragment's listener with a Bundle of scroll and
 * spinner state; on other devices a component-details activity is started instead.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.AppInfo2;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;

class AppItemClickListener implements AdapterView.OnItemClickListener {

	final CarrierReportContactsFragment fragment;
	AppItemClickListener(CarrierReportContactsFragment carrierReportContactsFragment) {
		fragment = carrierReportContactsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (fragment.getResources().getBoolean(R.bool.isTablet)) {
			Bundle b = new Bundle();
			// The scroll keys are written only when the list exists, so a receiver must cope with
			// a Bundle holding just selectedItemPosition.
			if (fragment.listView != null) {
				b.putInt("scrollPosition", fragment.listView.getFirstVisiblePosition());
				View v = fragment.listView.getChildAt(0);
				// Pixel offset of the first visible row, 0 when no row is laid out; paired with
				// scrollPosition it lets setSelectionFromTop restore the exact scroll.
				int top = (v == null) ? 0 : v.getTop();
				b.putInt("top", top);
			}
			b.putInt("selectedItemPosition", fragment.sortSpinner.getSelectedItemPosition());

			fragment.listener.onResultBundle(((AppInfo2) parent.getItemAtPosition(position)).getUid(), b);
		} else {
			Intent intent = IntentFactory.componentDetailsIntent(WidgetState.layoutSize,
                    ((AppInfo2) parent.getItemAtPosition(position)).getUid());
			fragment.startActivity(intent);
		}
	}
}
