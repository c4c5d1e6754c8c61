/*
 * Hosts the reports screen as two slots, a list on the left and a report or detail on the right,
 * and swaps fragments into them through the support FragmentManager. On tablets, portrait shows
 * one slot at a time and landscape shows both; on phones only the left slot is attached, and
 * reports open in a new activity built by IntentFactory. slot1ID and slot2ID record which kind of
 * fragment each slot holds, so createHolderFragment can rebuild it. They are saved with the
 * list-position fields in onSaveInstanceState and read back in onCreate. isReportShifted marks the
 * layout where a report fills the left slot and a component detail fills the right; back and home
 * undo it through resetToMainReports. The fragment also observes the shared ReportsState and
 * rebuilds the right slot when it receives code 2.
 */
package com.pelmelix.m2batterywidget.reports.holder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.dialogs.InfoDialogFragment;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.details.holder.ComponentDetailsHolderFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportBatteryFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportComponentFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportContactsFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportDataFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportDataFragment2;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportTopUsersFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierRuntimeFragment;
import com.pelmelix.m2batterywidget.report.carrier.CrowdReportFragment;
import com.pelmelix.m2batterywidget.report.carrier.BatteryReportFragment;
import com.pelmelix.m2batterywidget.report.carrier.DataUsageFragment;
import com.pelmelix.m2batterywidget.report.carrier.TrendingAppsFragment;
import com.pelmelix.m2batterywidget.report.carrier.WifiVsMobileFragment;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.util.Observable;
import java.util.Observer;

public class ReportsHolderFragment extends SherlockFragment implements Observer {
	
	/**
	 * Inflated in onCreateView; onActivityCreated and onResume look up child views from it.
	 */
	View rootView;
	
	/**
	 * Containers for the two slots. Only their visibility is toggled here; fragments are placed
	 * through the R.id.holder_slot1 and R.id.holder_slot2 ids.
	 */
	LinearLayout holderSlot1, holderSlot2;
	/**
	 * The fragments currently in each slot, updated on every replace so other methods can save
	 * their state or check their class.
	 */
	Fragment slot1Fragment, slot2Fragment;
	
	/**
	 * Shared singleton; only onResume reads it, for the insight SDK database state.
	 */
	private WidgetState settings = WidgetState.getInstance();
	/**
	 * Shared ReportsState singleton: it supplies defaultSortMode, receives notifyChanged from
	 * openButtonReport and calls update on this observer.
	 */
	private ReportsState reportManager = ReportsState.getInstance();
	
	/**
	 * True while a report sits in the left slot and a detail in the right. showSplitDetail sets
	 * it, back and home clear it, and it is saved across recreation.
	 */
	public boolean isReportShifted = false;
	
	//0=reportListTabsFragment, 1=a report chart fragment 
	//2 or 3=app/component detail
	
	int slot1ID = 0, slot2ID = 0;
	/**
	 * Tags used to find the slot fragments again after recreation; onCreate may replace them with
	 * the tags saved in onSaveInstanceState.
	 */
	String slot1Tag="fragmentSlot1";
	String slot2Tag="fragmentSlot2";
	
	/**
	 * Builds a fresh fragment for a slot kind. Kind 0 is the list, given the saved scroll, tab and
	 * selection fields as arguments so it reopens where it was. Kind 1 is the chart for the
	 * current reportID. Kinds 2 and 3 give a ComponentDetailsHolderFragment without arguments, and
	 * any other value gives null.
	 */
	public Fragment createHolderFragment(int which) {

		Fragment fragment = null;

		switch (which) {
		case 0:
			fragment = new ReportListsTabsFragment();
			Bundle args = new Bundle();
			// These keys match the ones read back from ReportListsTabsFragment.saveState() in
			// showSplitDetail.
			args.putInt("scrollPosition", reportListScrollPosition);
			args.putInt("top", reportListTop);
			args.putInt("selectedTab", reportsListTabSelected);
			args.putInt("crowdSourcedReportListScrollPosition",
					reportListCSScrollPosition);
			args.putInt("crowdSourcedReportListTop", reportListCSTop);
			args.putInt("itemSelectedPosition", itemSelectedPosition);
			args.putInt("crowdSourcedItemSelectedPosition",
					crowdSourcedItemSelectedPosition);
			fragment.setArguments(args);
			break;
		case 1: // Report Chart
			fragment = createFragmentForReport(reportID);
			break;
		case 2:
			fragment = new ComponentDetailsHolderFragment();
			
			break;
		case 3: // App/Component detail
			fragment = new ComponentDetailsHolderFragment();			
			
			break;
		default:
			fragment = null;
			break;
		}

		return fragment;

	}
	
	/**
	 * Maps a report number to its fragment and attaches args. Several numbers share one class and
	 * differ only by an extra: 14 puts resource_selected 1 into args and 15 puts 2, and both give
	 * CarrierReportTopUsersFragment. Data-usage, crowd and trending reports write selectedReport
	 * into the activity intent instead. Number 8, and anything outside 0 to 25, returns null. args
	 * must be non-null for cases 4, 6 and 14 to 19, which write into it.
	 */
	public Fragment createReportFragment(int which, Bundle args) {

		Fragment fragment = null;

		switch (which) {
		case 0:
			fragment = new CarrierReportDataFragment2();
			break;
		case 1:
			fragment = new BatteryReportFragment();
			break;
		case 2:
			fragment = new CarrierRuntimeFragment();			
			break;
		case 3:
			fragment = new CarrierReportContactsFragment();	
			
			break;
		case 4:
			// resource_selected picks the variant shown by the shared fragment class.
			args.putInt("resource_selected", 7);
			fragment = new CarrierReportComponentFragment();			
			break;
		case 5:
			fragment = new WifiVsMobileFragment();
			
			break;
		case 6:
			args.putInt("resource_selected", 0);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 7:
			// These reports get their number only through the activity intent extra, not through
			// args.
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new DataUsageFragment();
			break;
		case 9:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new DataUsageFragment();
			break;
		case 10:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new CrowdReportFragment();
			break;
		case 11:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new CrowdReportFragment();
			break;
		case 12:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new CrowdReportFragment();
			break;
		case 13:
			fragment = new CarrierReportDataFragment();			
			break;
		case 14:
			args.putInt("resource_selected", 1);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 15: 
			args.putInt("resource_selected", 2);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 16:
			args.putInt("resource_selected", 3);
			fragment = new CarrierReportComponentFragment();
			break;
		case 17:
			args.putInt("resource_selected", 4);
			fragment = new CarrierReportComponentFragment();
			break;
		case 18:
			args.putInt("resource_selected", 5);
			fragment = new CarrierReportComponentFragment();
			break;
		case 19:
			args.putInt("resource_selected", 6);
			fragment = new CarrierReportComponentFragment();			
			break;
		case 20:
			getActivity().getIntent().putExtra("selectedReport", which);
			// Cases 20 to 24 return before setArguments, so the fragment gets no args; only the
			// selectedReport intent extra is set.
			return new TrendingAppsFragment();
		case 21:
			getActivity().getIntent().putExtra("selectedReport", which);
			return new TrendingAppsFragment();
		case 22:
			getActivity().getIntent().putExtra("selectedReport", which);
			return new TrendingAppsFragment();
		case 23:
			getActivity().getIntent().putExtra("selectedReport", which);
			return new TrendingAppsFragment();
		case 24:
			getActivity().getIntent().putExtra("selectedReport", which);
			return new TrendingAppsFragment();
		case 25:
			fragment = new CarrierReportBatteryFragment();
			break;
		default:
			return null;

		}
		
		
		// Reached by every case except 20 to 24 and the default.
		fragment.setArguments(args);
		
		return fragment;

	}
	
	/**
	 * Marks the list as the visible side. Visibility is swapped only on tablets in portrait; in
	 * landscape both slots stay shown. The Up arrow is hidden only when nothing is shifted,
	 * because a shifted layout still has a level to go back to.
	 */
	public void showLeftHolder() {
				
		leftHolderVisible = true;
		
		if (getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
			holderSlot1.setVisibility(View.VISIBLE);
			holderSlot2.setVisibility(View.GONE);
		}
		if (!isReportShifted) {
			getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		
	}
	
	/**
	 * Removes any fragment tagged "dialog" in its own transaction, then shows a new
	 * InfoDialogFragment under the same tag, so repeated calls do not stack dialogs.
	 */
	public void showDialog(int which, int message) {

		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		
		if (prev != null) {
			ft.remove(prev);
		}
		
		// Committed before show() so the old dialog's removal is queued ahead of the new one.
		ft.commitAllowingStateLoss();
		
		// Create and show the dialog.
		InfoDialogFragment.newInstance(which, message).show(getSherlockActivity().getSupportFragmentManager(), "dialog");
		
	    
	}
	
	/**
	 * Puts a report chart in the right slot (kind 1). The chart receives the activity intent's
	 * extras as arguments, which is how the resource_selected and selectedReport extras written by
	 * createFragmentForReport reach it.
	 */
	public void showRightFragment(Fragment fragment) {

		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		
		slot2ID = 1;

		this.slot2Fragment = fragment;
		this.slot2Fragment.setArguments(getActivity().getIntent().getExtras());
		// Using the fixed tag lets restoreFragments and onSaveInstanceState find this fragment
		// again.
		ft.replace(R.id.holder_slot2, this.slot2Fragment, slot2Tag);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Switches to the shifted layout in one transaction: the given report fragment goes into the
	 * left slot and a component detail for uid goes into the right. If the left slot still holds
	 * the list (slot1ID 0), its scroll and selection state is first copied into the fields, so
	 * that createHolderFragment(0) can rebuild the list when resetToMainReports brings it back.
	 */
	public void showSplitDetail(Fragment fragment, int uid) {
		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		
		slot2ID = 2;

		slot2Fragment = new ComponentDetailsHolderFragment();
		Bundle args = new Bundle();
		// WidgetState.layoutSize is passed as the component to show.
		args.putInt(ComponentDetailsHolderFragment.EXTRA_WHICH_COMPONENT,
				WidgetState.layoutSize);
		args.putInt(ComponentDetailsHolderFragment.EXTRA_UID, uid);

		// this is for tablet
		args.putBoolean("canDelayListView", true);

		slot2Fragment.setArguments(args);
		    
		// The cast depends on slot1ID 0 meaning the left slot holds a ReportListsTabsFragment. Any
		// key the list did not save defaults to 0.
		if (slot1ID == 0) {
			// Save the main list state
			Bundle reportListState = ((ReportListsTabsFragment) slot1Fragment)
					.saveState();
			reportListScrollPosition = reportListState.getInt("scrollPosition",
					0);
			reportListTop = reportListState.getInt("top", 0);
			reportsListTabSelected = reportListState.getInt("selectedTab", 0);
			reportListCSScrollPosition = reportListState.getInt(
					"crowdSourcedReportListScrollPosition", 0);
			reportListCSTop = reportListState.getInt(
					"crowdSourcedReportListTop", 0);
			itemSelectedPosition = reportListState.getInt(
					"itemSelectedPosition", 0);
			crowdSourcedItemSelectedPosition = reportListState.getInt(
					"crowdSourcedItemSelectedPosition", 0);
		}
		
		// Set only after the save above, because that check needs the old value.
		slot1ID = 1;

		this.slot1Fragment = fragment;
		ft.replace(R.id.holder_slot1, this.slot1Fragment, slot1Tag);
		ft.replace(R.id.holder_slot2, slot2Fragment, slot2Tag);
		ft.commitAllowingStateLoss();
		
		// From here on, back and home call resetToMainReports instead of only showing the list.
		isReportShifted = true;
	}
	
	/**
	 * Same as showRightFragment, but the caller supplies the arguments instead of the intent
	 * extras; openButtonReport uses this to pass whichButtonSelected.
	 */
	public void showRightFragmentWithArgs(Fragment fragment, Bundle args) {

		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		
		slot2ID = 1;

		this.slot2Fragment = fragment;
		this.slot2Fragment.setArguments(args);
		ft.replace(R.id.holder_slot2, this.slot2Fragment, slot2Tag);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Same report-number mapping as createReportFragment, but every extra, including
	 * resource_selected, goes into the activity intent and no arguments are set here. The callers
	 * pass the intent extras on: showRightFragment and restoreFragments do this, so report 16
	 * reaches CarrierReportComponentFragment with resource_selected 3. Number 8, and anything
	 * outside 0 to 25, returns null.
	 */
	public Fragment createFragmentForReport(int which) {

		Fragment fragment = null;

		switch (which) {
		case 0:
			fragment = new CarrierReportDataFragment2();
			break;
		case 1:
			fragment = new BatteryReportFragment();
			break;
		case 2:
			fragment = new CarrierRuntimeFragment();			
			break;
		case 3:
			fragment = new CarrierReportContactsFragment();	
			
			break;
		case 4:
			// Extras stay on the same intent, so a resource_selected or selectedReport written by
			// an earlier report remains until a later call overwrites it.
			getActivity().getIntent().putExtra("resource_selected", 7);
			fragment = new CarrierReportComponentFragment();			
			break;
		case 5:
			fragment = new WifiVsMobileFragment();
			
			break;
		case 6:
			getActivity().getIntent().putExtra("resource_selected", 0);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 7:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new DataUsageFragment();
			break;
		case 9:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new DataUsageFragment();
			break;
		case 10:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new CrowdReportFragment();
			break;
		case 11:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new CrowdReportFragment();
			break;
		case 12:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new CrowdReportFragment();
			break;
		case 13:
			fragment = new CarrierReportDataFragment();			
			break;
		case 14:
			getActivity().getIntent().putExtra("resource_selected", 1);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 15: 
			getActivity().getIntent().putExtra("resource_selected", 2);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 16:
			getActivity().getIntent().putExtra("resource_selected", 3);
			fragment = new CarrierReportComponentFragment();
			break;
		case 17:
			getActivity().getIntent().putExtra("resource_selected", 4);
			fragment = new CarrierReportComponentFragment();
			break;
		case 18:
			getActivity().getIntent().putExtra("resource_selected", 5);
			fragment = new CarrierReportComponentFragment();
			break;
		case 19:
			getActivity().getIntent().putExtra("resource_selected", 6);
			fragment = new CarrierReportComponentFragment();			
			break;
		case 20:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new TrendingAppsFragment();
			break;
		case 21:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new TrendingAppsFragment();
			break;
		case 22:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new TrendingAppsFragment();
			break;
		case 23:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new TrendingAppsFragment();
			break;
		case 24:
			getActivity().getIntent().putExtra("selectedReport", which);
			fragment = new TrendingAppsFragment();
			break;
		case 25:
			fragment = new CarrierReportBatteryFragment();
			break;
		default:
			return null;

		}

		return fragment;

	}
	
	/**
	 * Marks the report side as visible and, on tablets in portrait, hides the list slot.
	 * leftHolderVisible has just been set to false and && binds tighter than ||, so Up is shown
	 * whenever the orientation is not landscape or a report is shifted. In landscape with no
	 * shift, Up is left as it was.
	 */
	public void showRightHolder() {
				
		leftHolderVisible = false;
		
		if (getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
			holderSlot1.setVisibility(View.GONE);
			holderSlot2.setVisibility(View.VISIBLE);
		}
		if (!leftHolderVisible && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || isReportShifted) {
			getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}		
		
	}
	
	/**
	 * Tablets only; phones do nothing here. The first time, it builds the current report with
	 * savedInstanceState as its args and shifts the layout. Once shifted, only the right-hand
	 * detail is replaced for the new position.
	 */
	public void showReportDetail(int position, Bundle savedInstanceState) {
		
		if (getResources().getBoolean(R.bool.isTablet)) {
			
			Fragment fragment;
			
			if (!isReportShifted) {
				fragment = createReportFragment(reportID, savedInstanceState);

				showSplitDetail(fragment, position);
			} else {
				replaceDetailFragment(position);
			}
			showRightHolder();
		}
	}
	
	
	/**
	 * Phone path: adds the left fragment only if none with slot1Tag survived in the
	 * FragmentManager, so recreation does not stack a second copy. Uses add, not replace, and
	 * leaves the right slot empty.
	 */
	public void attachLeftFragment() {
		FragmentTransaction ft;

		FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
		
		slot1Fragment = fm.findFragmentByTag(slot1Tag);
		
		if (slot1Fragment == null) {
			ft = fm.beginTransaction();
			slot1Fragment = createHolderFragment(slot1ID);
			ft.add(R.id.holder_slot1, slot1Fragment, slot1Tag);
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Puts a new ComponentDetailsHolderFragment for position in the right slot. The exception is
	 * when slot2ID is already 2 and the current right fragment's class name contains
	 * ApplicationDetailsFragment: then it only calls the onDetailFragmentReplaced hook. A null
	 * slot2Fragment also leads to a new fragment.
	 */
	public void replaceDetailFragment(int position) {
		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		
		// Uses the reverse direction of the slide animation used by showRightFragment.
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		
		boolean fragmentCreated = true;
		if (this.slot2Fragment != null) {
			if (!this.slot2Fragment.getClass().getName().contains("ApplicationDetailsFragment") || slot2ID != 2) {
				fragmentCreated = true;				
			} else {
				fragmentCreated = false;
				
				slot2ID = 2;
				onDetailFragmentReplaced(position);
			}
		}
		
		if (fragmentCreated) {
			slot2ID = 2;

			slot2Fragment = new ComponentDetailsHolderFragment();
			Bundle args = new Bundle();
			args.putInt(ComponentDetailsHolderFragment.EXTRA_WHICH_COMPONENT,
					WidgetState.layoutSize);
			args.putInt(ComponentDetailsHolderFragment.EXTRA_UID, position);

			// this is for tablet
			args.putBoolean("canDelayListView", true);

			slot2Fragment.setArguments(args);
			    
			ft.replace(R.id.holder_slot2, this.slot2Fragment, slot2Tag);
			ft.commitAllowingStateLoss();			
		}
    
	}
	
	/**
	 * Tablet path on activity creation: reuses any fragments the FragmentManager kept under the
	 * slot tags and rebuilds only the missing ones from slot1ID and slot2ID. A rebuilt right
	 * fragment gets the activity intent's extras, the same source showRightFragment uses. Both
	 * replacements go into a single commit.
	 */
	public void restoreFragments() {
		FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		
		slot1Fragment = fm.findFragmentByTag(slot1Tag);
		slot2Fragment = fm.findFragmentByTag(slot2Tag);
				
		if (slot1Fragment == null) {
			slot1Fragment = createHolderFragment(slot1ID);			
			ft.replace(R.id.holder_slot1, slot1Fragment, slot1Tag);			
		}
		
		if (slot2Fragment == null) {
			slot2Fragment = createHolderFragment(slot2ID);
			slot2Fragment.setArguments(getActivity().getIntent().getExtras());
			ft.replace(R.id.holder_slot2, slot2Fragment, slot2Tag);	
		}
		
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Hook called by replaceDetailFragment when the existing detail fragment is kept; empty here
	 * and public, so a subclass can override it.
	 */
	public void onDetailFragmentReplaced(int position) {}
	
	/**
	 * Called from update when report data changes. On tablets, it sets reportID back to
	 * ReportsState's default and rebuilds the right slot from slot2ID. With slot2ID 1, this gives
	 * the default report's chart with the intent extras as arguments.
	 */
	public void resetDetailFragment() {
		if (getResources().getBoolean(R.bool.isTablet)) {
			FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			
			// Must run before createHolderFragment, because kind 1 reads reportID.
			this.reportID = reportManager.defaultSortMode;
			
			slot2Fragment = fm.findFragmentByTag(slot2Tag);
			
			slot2Fragment = createHolderFragment(slot2ID);
			slot2Fragment.setArguments(getActivity().getIntent().getExtras());
			ft.replace(R.id.holder_slot2, slot2Fragment, slot2Tag);	
			
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Stores the report number as reportID so rotation and resetToMainReports rebuild the same
	 * chart. Tablets show it in the right slot; phones start a separate activity from
	 * IntentFactory.reportIntent.
	 */
	public void openReport(int position) {
		this.reportID = position;
		if (getResources().getBoolean(R.bool.isTablet)) {
			Fragment fragment = createFragmentForReport(position);
			showRightFragment(fragment);
			showRightHolder();
		} else {
			startActivity(IntentFactory.reportIntent(position));
		}
	}
	
	/**
	 * Undoes the shifted layout in one transaction: the list returns to the left slot and the
	 * right slot gets the chart for the current reportID. If a report was in the left slot
	 * (slot1ID 1), its saveState() output becomes the new chart's arguments, so its state carries
	 * over; otherwise the intent extras are used. Callers clear isReportShifted themselves
	 * afterwards.
	 */
	public void resetToMainReports() {
		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		
		Bundle savedInstanceState;
		
		if (slot1ID == 1) {
			// The cast requires the report fragment in the left slot to be a BaseReportFragment.
			savedInstanceState = ((BaseReportFragment)slot1Fragment).saveState();
		} else {
			savedInstanceState = getActivity().getIntent().getExtras();
		}

		// createHolderFragment(0) reads the list fields saved in showSplitDetail, so the list
		// comes back at its old scroll position.
		slot1ID = 0;
		slot1Fragment = createHolderFragment(slot1ID);
		ft.replace(R.id.holder_slot1, slot1Fragment, slot1Tag);
		
		slot2ID = 1;

		slot2Fragment = createHolderFragment(slot2ID);
		this.slot2Fragment.setArguments(savedInstanceState);
		ft.replace(R.id.holder_slot2, this.slot2Fragment, slot2Tag);		

		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Which side is shown when only one fits (tablet portrait). Read by back and home handling and
	 * by setUserVisibleHint; restored in onCreate with a default of true.
	 */
	boolean leftHolderVisible;
	
	/**
	 * Opens report 13 for a pressed button. On tablets, the button index goes into the fragment's
	 * arguments as whichButtonSelected, and ReportsState is then notified with flag 1 and
	 * reportType 13. On phones, the index travels on the report activity intent instead.
	 */
	public void openButtonReport(int buttonSelected) {
		this.reportID = 13;
		
		if (getResources().getBoolean(R.bool.isTablet)) {
			Bundle args = new Bundle();
			args.putInt("whichButtonSelected", buttonSelected);
			showRightFragmentWithArgs(createFragmentForReport(13), args);
			showRightHolder();
			
			Bundle bundle = new Bundle();
        	bundle.putInt("flag", 1);
        	bundle.putInt("reportType", 13);
			
			reportManager.notifyChanged(bundle);
		} else {
			startActivity(IntentFactory.reportIntent(13).putExtra("whichButtonSelected", buttonSelected));
		}		
	}
	
	/**
	 * Shows the report side again only when the layout is not shifted.
	 */
	public void restoreRightHolder() {
		if (!isReportShifted) {
			showRightHolder();
		}
	}
	
	public void closeActivity(int position) {
		getActivity().finish();
	}
	
	/**
	 * Returns true when it has consumed back. If shifted and either the list side is showing or
	 * the screen is not portrait, it restores the main reports and clears the shift. In portrait
	 * with the report side showing, it only switches to the list side, which sets
	 * leftHolderVisible, so a second back press then resets. If not shifted, it returns false and
	 * the activity handles back.
	 */
	public boolean handleBackPressed() {

		if (isReportShifted) {

			if (leftHolderVisible || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				resetToMainReports();
				isReportShifted = false;
				showLeftHolder();
			} else {				
				showLeftHolder();
			}
		} else {
			return false;
		}
		return true;

	}
	
	/**
	 * Finds the slot containers, sets their visibility from orientation, device type and
	 * leftHolderVisible, then fills them: tablets restore or rebuild both slots, phones attach
	 * only the left one. rootView comes from onCreateView, which returns without inflating when
	 * the container is null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
            	lineDivider = (View)rootView.findViewById(R.id.line_divider);
        		
        		holderSlot1 = (LinearLayout) rootView.findViewById(R.id.holder_slot1);
        		holderSlot2 = (LinearLayout) rootView.findViewById(R.id.holder_slot2);
        		
        		// Portrait shows one slot, chosen by leftHolderVisible; otherwise tablets show
        		// both and phones show only the list.
        		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        			if (leftHolderVisible) {
        				holderSlot1.setVisibility(View.VISIBLE);
        				holderSlot2.setVisibility(View.GONE);
        			} else {
        				holderSlot1.setVisibility(View.GONE);
        				holderSlot2.setVisibility(View.VISIBLE);
        			}
        		} else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
        			if (getResources().getBoolean(R.bool.isTablet)) {
            			holderSlot1.setVisibility(View.VISIBLE);
        				holderSlot2.setVisibility(View.VISIBLE);
        			} else {
        				holderSlot1.setVisibility(View.VISIBLE);
        				holderSlot2.setVisibility(View.GONE);
        			}
        		}
        		
        		if (getResources().getBoolean(R.bool.isTablet)) {
        			restoreFragments();
        		} else {
        			attachLeftFragment();
        		}
		
		
	}
	
	View lineDivider;
	
	/**
	 * Restores the slot tags, slot kinds, reportID, shift and visibility flags and list position
	 * from savedState, with defaults for missing keys. On a fresh start, the right slot kind is 1
	 * and reportID is ReportsState's default. Registers as an observer, which onDestroy undoes.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		setHasOptionsMenu(true);
		
		// Read before the saved state, so a saved tab overrides the intent's whichTab.
		if (getActivity().getIntent() != null) {
			reportsListTabSelected = getActivity().getIntent().getIntExtra("whichTab", 0);
		}
				
		if (savedState != null) {
			slot1Tag = savedState.getString("slot1Tag");
			
			// Tags are saved only for non-null slot fragments, so a missing tag falls back to the
			// default.
			if (slot1Tag == null) {
				slot1Tag = "fragmentSlot1";
			}
			
			slot2Tag = savedState.getString("slot2Tag");
			
			if (slot2Tag == null) {
				slot2Tag = "fragmentSlot2";
			}
			
			slot1ID = savedState.getInt("slot1ID", 0);
			slot2ID = savedState.getInt("slot2ID", 1);
			
			// Falls back to report 6 when no reportID was saved.
			reportID = savedState.getInt("reportID", 6);
			
			isReportShifted = savedState.getBoolean("isReportShifted", false);
			leftHolderVisible = savedState.getBoolean("leftHolderVisible", true);
			
			reportListScrollPosition = savedState.getInt("reportListScrollPosition", 0);
			reportListTop = savedState.getInt("reportListTop", 0);
			reportsListTabSelected = savedState.getInt("reportsListTabSelected", 0);
			reportListCSScrollPosition = savedState.getInt("reportListCSScrollPosition", 0);
			reportListCSTop = savedState.getInt("reportListCSTop", 0);
			itemSelectedPosition = savedState.getInt("itemSelectedPosition", 0);
			crowdSourcedItemSelectedPosition = savedState.getInt("crowdSourcedItemSelectedPosition", 0);
		} else {
			slot1Tag="fragmentSlot1";
			slot2Tag="fragmentSlot2";
			slot1ID = 0;
			slot2ID = 1;
			
			reportID = reportManager.defaultSortMode;
			
			isReportShifted = false;
			leftHolderVisible = true;
		}
		
		reportManager.addObserver(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container == null) {
			// Without a container there is no view to create.
			return null;
		}

		
		rootView = inflater.inflate(R.layout.reports_holder_layout, container, false);
				
		return rootView;
	}
	
	/**
	 * Removes the observer registered in onCreate, so the shared ReportsState stops calling update
	 * on this destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		
		reportManager.deleteObserver(this);
		
		super.onDestroy();
	}

	/**
	 * Home follows the same steps as handleBackPressed. When nothing is shifted, it shows the list
	 * and returns false so others can still handle the item. Every other item goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			if (isReportShifted) {

				if (leftHolderVisible || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					resetToMainReports();
					isReportShifted = false;
					showLeftHolder();
				} else {				
					showLeftHolder();
				}
			} else {
				showLeftHolder();
				consumed = false;
			}
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	/**
	 * Checks the insight SDK database state on each resume. State 0 hides the report area, shows
	 * the opt-out message and sets GoToSettingsListener on its button; any other value shows the
	 * reports and hides the message.
	 */
	@Override
	public void onResume() {
		if (settings.insightSdk.getAppDatabase().getState() == 0) {
    		LinearLayout optOutLayout = (LinearLayout) rootView.findViewById(R.id.opt_out_message_holder);
    		optOutLayout.setVisibility(View.VISIBLE);
			
    		LinearLayout holderLayout = (LinearLayout) rootView.findViewById(R.id.report_holder);
    		holderLayout.setVisibility(View.GONE);
			Button bttn = (Button) rootView.findViewById(R.id.goToSettingsButton);

			bttn.setOnClickListener(new GoToSettingsListener());
		} else {
			LinearLayout optOutLayout = (LinearLayout) rootView.findViewById(R.id.opt_out_message_holder);
    		optOutLayout.setVisibility(View.GONE);
			
    		LinearLayout holderLayout = (LinearLayout) rootView.findViewById(R.id.report_holder);
    		holderLayout.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}
	
	/**
	 * Report number for the right-slot chart. Set by openReport, openButtonReport (13) and
	 * resetDetailFragment; read by createHolderFragment(1) and showReportDetail.
	 */
	int reportID=0;
	
	/**
	 * List position, copied from the list in showSplitDetail and passed back through
	 * createHolderFragment(0). reportListCSScrollPosition and reportListCSTop hold the values
	 * stored under the crowdSourced keys.
	 */
	int reportListScrollPosition = 0, reportListTop = 0, reportsListTabSelected = 0;
	int reportListCSScrollPosition=0, reportListCSTop=0;
	
	/**
	 * Start at -1, but onCreate's saved-state path defaults them to 0 when a key is missing.
	 */
	int itemSelectedPosition = -1, crowdSourcedItemSelectedPosition = -1;
	
	/**
	 * Writes every field that onCreate reads back, under the same keys. Tags come from the live
	 * fragments, so a tag is omitted while its slot fragment is null.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		if (slot1Fragment != null) {
			savedInstanceState.putString("slot1Tag", slot1Fragment.getTag());
		}
		
		if (slot2Fragment != null) {
			savedInstanceState.putString("slot2Tag", slot2Fragment.getTag());
		}
		
		savedInstanceState.putInt("slot1ID", slot1ID);
		savedInstanceState.putInt("slot2ID", slot2ID);
		
		savedInstanceState.putInt("reportID", this.reportID);
		
		savedInstanceState.putBoolean("isReportShifted", isReportShifted);
		savedInstanceState.putBoolean("leftHolderVisible", leftHolderVisible);
		
		savedInstanceState.putInt("reportListScrollPosition", reportListScrollPosition);
		savedInstanceState.putInt("reportListTop", reportListTop);
		savedInstanceState.putInt("reportsListTabSelected", reportsListTabSelected);
		savedInstanceState.putInt("reportListCSScrollPosition", reportListCSScrollPosition);
		savedInstanceState.putInt("reportListCSTop", reportListCSTop);
		savedInstanceState.putInt("itemSelectedPosition", itemSelectedPosition);
		savedInstanceState.putInt("crowdSourcedItemSelectedPosition", crowdSourcedItemSelectedPosition);

        super.onSaveInstanceState(savedInstanceState);
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Shows Up when the page becomes visible in portrait with the report side showing, or whenever
	 * a report is shifted; hides Up when the page becomes hidden. The activity is checked because
	 * this call can arrive while the fragment is not attached.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (getSherlockActivity() != null) {
				if (!leftHolderVisible && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isReportShifted) {
					getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				}				
			}
		} else {
			if (getSherlockActivity() != null) {
				getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
		}
	}

	/**
	 * Observer callback from ReportsState. data is expected to be an Integer code. Anything else,
	 * such as a Bundle, fails the cast, which is caught and leaves code at -1; null skips the
	 * cast. Only code 2 rebuilds the right slot through resetDetailFragment.
	 */
	@Override
	public void update(Observable observable, Object data) {
		int code = -1;
		
		
		if (data != null) {
			try {
				code = (Integer)data;
        	} catch (Exception e) {
        		e.printStackTrace();
        		code = -1;
        	}
		}
		
		// 2 = report data changed
		if (code == 2) {
			resetDetailFragment();
		}
	}
	
}
