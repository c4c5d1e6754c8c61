/*
 * Forwards page selection from the report tabs to the holder fragment, storing the selected
 * position there.
 */
package com.pelmelix.m2batterywidget.reports.holder;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ReportListsTabsFragment fragment;
	PageChangeListener(ReportListsTabsFragment dobFragment){
		super();
		fragment = dobFragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		fragment.currentPosition = position;
	 	// Makes the activity rebuild its options menu after each tab change.
	 	fragment.getActivity().supportInvalidateOptionsMenu();
	    	
	}

}
