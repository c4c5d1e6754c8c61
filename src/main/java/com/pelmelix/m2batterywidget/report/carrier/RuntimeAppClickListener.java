/*
 * Opens details for a tapped app. On tablets it hands the app id and a bundle of list, spinner and
 * button state to the host's ResultCallback. On phones it starts an activity from IntentFactory
 * with the widget layout size and the app id.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;

class RuntimeAppClickListener implements AdapterView.OnItemClickListener {
	
	final CarrierRuntimeFragment fragment;
	
	RuntimeAppClickListener(CarrierRuntimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		ProfileInfo profile = (ProfileInfo) parent.getItemAtPosition(position);
		
		// Id -1 marks the count row that LoadRuntimeAppsTask appends. Taps on it do nothing.
		if(profile.id != -1) {
			
			if(fragment.getResources().getBoolean(R.bool.isTablet)){
				// The keys match those onCreate reads from arguments, so a fragment built with
				// this bundle can return to the same scroll position and button.
				Bundle bundle = new Bundle();
				if(fragment.appsList != null) {
					bundle.putInt("scrollPosition", fragment.appsList.getFirstVisiblePosition());
					View scrollView = fragment.appsList.getChildAt(0);
			        int top = (scrollView == null ? 0 : scrollView.getTop());
			        bundle.putInt("top", top);
				}
				
				bundle.putInt("selectedItemPosition", fragment.periodSpinner.getSelectedItemPosition());
				bundle.putInt("whichButtonSelected", fragment.selectedButton);
				
				fragment.listener.onResultBundle(((ProfileInfo) parent.getItemAtPosition(position)).id, bundle);
			} else {
				
				fragment.startActivity(IntentFactory.componentDetailsIntent(
    				WidgetState.layoutSize, ((ProfileInfo) parent.getItemAtPosition(position)).id
    			));
			}
			
		}
		
	}

}
