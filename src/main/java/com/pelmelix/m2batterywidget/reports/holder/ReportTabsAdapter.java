/*
 * Supplies the two report list fragments for the holder's pager, creating each once and caching
 * it. The tab count and titles come from the holder's tabNames. Each fragment gets the holder's
 * saved scroll, top and selection values as arguments when first built.
 */
package com.pelmelix.m2batterywidget.reports.holder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmelix.m2batterywidget.ui.reports.CarrierReportFragment;
import com.pelmelix.m2batterywidget.ui.reports.CrowdReportFragment;

public class ReportTabsAdapter extends FragmentPagerAdapter {
	
	
	final ReportListsTabsFragment fragment;
	
    /**
     * The index matches the page position, and the same instances are kept for the holder's
     * saveState.
     */
    private Fragment[] cachedFragments = new Fragment[2];
		
	public ReportTabsAdapter(ReportListsTabsFragment dobFragment, FragmentManager fm) {
	   
	    	super(fm);
	    	fragment = dobFragment;
	    
	}
	@Override
	public int getCount() {
	    return fragment.tabNames.length;
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        // Titles are shown upper-cased, so a name Crowd becomes CROWD.
        return fragment.tabNames[position].toUpperCase();
    }
	
	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
		// Positions other than 0 and 1 fall through and return null.
		switch(position){
			case 0:
				
				// Arguments are set only at first creation, so later changes to the holder's
				// fields do not reach an existing fragment.
				if(cachedFragments[0]==null){
					cachedFragments[0] = new CarrierReportFragment();
					
					Bundle bundle = new Bundle();
					bundle.putInt("scrollPosition", this.fragment.scrollPosition);
					bundle.putInt("top", this.fragment.listTop);
					bundle.putInt("itemSelectedPosition", this.fragment.itemSelectedPosition);
					cachedFragments[0].setArguments(bundle);
				}  
				fragment = cachedFragments[0];
				break;
			case 1:
				if(cachedFragments[1]==null){
					cachedFragments[1] = new CrowdReportFragment();
					Bundle bundle = new Bundle();
					// Tab 1 receives its values under the key names it reads.
					bundle.putInt("scrollPosition", this.fragment.crowdSourcedScrollPosition);				
					bundle.putInt("top", this.fragment.crowdSourcedListTop);
					bundle.putInt("crowdSourcedItemSelectedPosition", this.fragment.crowdSourcedItemSelectedPosition);
					cachedFragments[1].setArguments(bundle);
					
				}
				fragment = cachedFragments[1];
				break;
		}
	   
		return fragment;
	}

}
