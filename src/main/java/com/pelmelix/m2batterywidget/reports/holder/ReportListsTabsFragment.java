/*
 * Holds the two report lists in a tab pager and carries their scroll and selection state across
 * recreation. onCreate reads the starting tab and the per-list positions from the arguments.
 * onViewCreated binds the pager and tab indicator to a ReportTabsAdapter, which passes those
 * values to the tab fragments. saveState collects them back from those fragments under the same
 * keys onCreate reads, so its bundle can serve as arguments for a new instance.
 */
package com.pelmelix.m2batterywidget.reports.holder;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuInflater;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;
import com.viewpagerindicator.TabPageIndicator;

public class ReportListsTabsFragment extends BaseReportFragment implements ViewPager.OnPageChangeListener {
	
	
	TabPageIndicator indicator;
	ReportTabsAdapter adapter;
	ViewPager pager;
	/**
	 * Tab shown once the view is built; 0 when there are no arguments.
	 */
	int initialTab;
	/**
	 * Updated by PageChangeListener on each tab selection.
	 */
	int currentPosition = 0;
	String[] tabNames;
	
	/**
	 * Scroll state for tab 0, handed to its fragment by the adapter.
	 */
	int scrollPosition = 0;
	int listTop = 0;
	
	/**
	 * The same state for tab 1.
	 */
	int crowdSourcedScrollPosition = 0;
	int crowdSourcedListTop = 0;
	
	int itemSelectedPosition = -1;
	int crowdSourcedItemSelectedPosition = -1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must be loaded before the adapter exists, since the tab count and titles come from this
	    // array.
	    tabNames = getResources().getStringArray(R.array.family_reports_tabs_name_array);
	    if(getArguments() !=null){
	    	initialTab = getArguments().getInt("selectedTab", 0);
	    	currentPosition = initialTab;
	    	
        	scrollPosition = getArguments().getInt("scrollPosition", 0);
            listTop = getArguments().getInt("top", 0);
            
            crowdSourcedScrollPosition = getArguments().getInt("crowdSourcedReportListScrollPosition", 0);
            crowdSourcedListTop = getArguments().getInt("crowdSourcedReportListTop", 0);
            
            // With arguments present, a missing key yields 0 rather than the field's -1 default.
            itemSelectedPosition = getArguments().getInt("itemSelectedPosition", 0);
            crowdSourcedItemSelectedPosition = getArguments().getInt("crowdSourcedItemSelectedPosition", 0);
	    }
	    
	    if(getResources().getBoolean(R.bool.isTablet)){
	    }
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.report_lists_tabs_holder_layout, container, false);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}

	
   @Override
   public Bundle saveState() {
            Bundle state = new Bundle();	           
            // Requires onViewCreated to have run, since pager and adapter are set there.
            state.putInt("selectedTab", pager.getCurrentItem());
            // getItem returns the cached tab instance, so this reads the live list's state rather
            // than a fresh fragment's.
            Bundle bundle = ((BaseReportFragment)adapter.getItem(0)).saveState();
            state.putInt("scrollPosition",bundle.getInt("scrollPosition"));
            state.putInt("top", bundle.getInt("top"));
            state.putInt("itemSelectedPosition",bundle.getInt("itemSelectedPosition"));
            
            Bundle bundle1 = ((BaseReportFragment)adapter.getItem(1)).saveState();
    		// Tab 1's values get a crowdSourced prefix to match the keys onCreate reads. For
    		// example, a scrollPosition of 12 from tab 1 is stored as
    		// crowdSourcedReportListScrollPosition 12 and restored into
    		// crowdSourcedScrollPosition.
    		state.putInt("crowdSourcedReportListScrollPosition", bundle1.getInt("scrollPosition"));
    		state.putInt("crowdSourcedReportListTop", bundle1.getInt("top"));
    		
    		state.putInt("crowdSourcedItemSelectedPosition", bundle1.getInt("crowdSourcedItemSelectedPosition"));
            
            return state;
    }


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
        
		    // The adapter is kept across view recreation while the fragment lives, so cached tab
		    // fragments and their arguments are reused.
		    if (adapter == null) {
		        adapter = new ReportTabsAdapter(this, getChildFragmentManager());
		    }
		    
		    pager = (ViewPager) view.findViewById(R.id.pager);
		    pager.setAdapter(adapter);
		    pager.setCurrentItem(0);

		    indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		    indicator.setViewPager(pager);
		    
		    pager.setCurrentItem(initialTab);//need to set it again here
		    
		    // The indicator holds the pager's listener slot, so page events reach
		    // PageChangeListener through the indicator; this fragment's own onPageSelected is not
		    // registered here.
		    indicator.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
	}
	
	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Menu item id 1 is consumed with no action; other ids go to the default handling.
			case 1:
				return true;
			 default:
			 	return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	
		
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {}
            
}
