/*
 * Shows one report, chosen by the whichFragment intent extra, in the reports layout. onCreate
 * reads the code and restores the fragment tag. onStart then looks for a fragment already under
 * that tag, and only if none exists does showFragment build one with createFragment and attach it
 * with addFragment. Some report codes first write extra keys into the activity's own intent, which
 * addFragment then copies into the new fragment's arguments, so the two must run in that order.
 * Result callbacks show an info dialog, and status callbacks open another report screen.
 */
package com.pelmelix.m2batterywidget.activity.fragmentactivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.dialogs.InfoDialogFragment;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.callbacks.StatusCallback;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.report.carrier.BatteryReportFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportBatteryFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportComponentFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportContactsFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportDataFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportDataFragment2;
import com.pelmelix.m2batterywidget.report.carrier.CarrierReportTopUsersFragment;
import com.pelmelix.m2batterywidget.report.carrier.CarrierRuntimeFragment;
import com.pelmelix.m2batterywidget.report.carrier.CrowdReportFragment;
import com.pelmelix.m2batterywidget.report.carrier.DataUsageFragment;
import com.pelmelix.m2batterywidget.report.carrier.TrendingAppsFragment;
import com.pelmelix.m2batterywidget.report.carrier.WifiVsMobileFragment;

public class ReportSingleHolderFragmentActivity extends SherlockFragmentActivity implements ResultCallback, StatusCallback {

	ReportsState settings = ReportsState.getInstance();
	Fragment fragment;
	String fragmentTag = "fragment1";
	int whichFragment;
	/**
	 * Maps a report code to a new fragment. Several codes share a class and differ only in the
	 * resource_selected or selectedReport value they store; for example, 0x6, 0xE and 0xF all give
	 * CarrierReportTopUsersFragment, with resource_selected 0, 1 and 2. Codes with no case, such
	 * as 0x8 or anything above 0x19, return null.
	 */
	public Fragment createFragment(int reportType) {
		SherlockFragment fragment = null;
		switch (reportType) {

		case 0x0:
			fragment = new CarrierReportDataFragment2();
			break;
		case 0x1:
			fragment = new BatteryReportFragment();
			break;
		case 0x2:
			fragment = new CarrierRuntimeFragment();
			break;
		case 0x3:
			fragment = new CarrierReportContactsFragment();
			break;
			
		case 0x4:
			this.getIntent().putExtra("resource_selected", 7);
			fragment =  new CarrierReportComponentFragment();
			break;
			
		case 0x5:
			fragment = new WifiVsMobileFragment();
			break;

		case 0x6:
			this.getIntent().putExtra("resource_selected", 0);
			fragment = new CarrierReportTopUsersFragment();
			break;

		// selectedReport holds the code itself, so 0x7 and 0x9 reach DataUsageFragment as 7 and 9.
		case 0x7:
			this.getIntent()
			.putExtra("selectedReport", reportType);
			fragment = new DataUsageFragment();
			break;
		case 0x9:
			this.getIntent()
			.putExtra("selectedReport", reportType);
			fragment = new DataUsageFragment();
			break;
		case 0xA:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new CrowdReportFragment();
			break;

		case 0xB:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new CrowdReportFragment();
			break;
			
		case 0xC:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new CrowdReportFragment();
			break;
		case 0x0D:

			fragment = new CarrierReportDataFragment();
			break;
		case 0xE:
			this.getIntent().putExtra("resource_selected",1);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 0xF:
			this.getIntent().putExtra("resource_selected",	2);
			fragment = new CarrierReportTopUsersFragment();
			break;
		case 0x10:
			this.getIntent().putExtra("resource_selected",3);
			fragment = new CarrierReportComponentFragment();
			break;
		case 0x11:
			this.getIntent().putExtra("resource_selected",4);
			fragment = new CarrierReportComponentFragment();
			break;

		case 0x12:
			this.getIntent().putExtra("resource_selected",	5);
			fragment = new CarrierReportComponentFragment();
			break;
		case 0x13:
			this.getIntent().putExtra("resource_selected",	6);
			fragment = new CarrierReportComponentFragment();
			break;
		case 0x14:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new TrendingAppsFragment();
			break;

		case 0x15:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new TrendingAppsFragment();
			break;
		case 0x16:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new TrendingAppsFragment();
			break;

		case 0x17:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new TrendingAppsFragment();
			break;

		case 0x18:
			this.getIntent().putExtra("selectedReport", reportType);
			fragment = new TrendingAppsFragment();
			break;
		case 0x19:

			fragment = new CarrierReportBatteryFragment();
			break;
		}
		return fragment;
	}

	/**
	 * A null result from createFragment leaves the slot empty and fragment null, so
	 * onSaveInstanceState saves no tag.
	 */
	public void showFragment() {
		fragment = createFragment(whichFragment);

		if (fragment != null) {
			addFragment(fragment);
		}
	}
	/**
	 * Replaces any dialog shown under the "dialog" tag with a new InfoDialogFragment built from
	 * the given string resources. The removal is committed allowing state loss, so it can still
	 * run after the state has been saved.
	 */
	@Override
	public void onResult(int titleID, int messageID) {
		FragmentManager fm = getSupportFragmentManager();
		// remove dialog fragment in tag
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Create and show the dialog.
		DialogFragment newFragment = InfoDialogFragment.newInstance(titleID,
				messageID);

		ft.commitAllowingStateLoss();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onResultBundle(int id, Bundle parameters) {

	}
	public void addFragment(Fragment addfragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The arguments are the intent extras as they are at this moment, including any keys
		// createFragment just added; they must be set before the fragment is attached.
		addfragment.setArguments(getIntent().getExtras());
		ft.add(R.id.holder_slot1, addfragment, fragmentTag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onStatusChanged(int status) {
		// Each status change opens a new activity for report intent 13, with the status passed as
		// whichButtonSelected.
		startActivity(IntentFactory.reportIntent(13).putExtra(
				"whichButtonSelected", status));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.reports_holder_layout);
		//only for orientation
		if(settings.screenSize == 4 || settings.screenSize == 3 )
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (getIntent() != null) {
			// A missing extra gives code 0, which createFragment maps to
			// CarrierReportDataFragment2.
			whichFragment = getIntent().getIntExtra("whichFragment", 0);
		}
		if (savedInstanceState != null) {
			fragmentTag = savedInstanceState.getString("fragmentTag");
			if (fragmentTag == null)
				fragmentTag = "fragment1";
		} else {
			fragmentTag = "fragment1";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportActionBar().setIcon(R.drawable.ic_compose);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.reports_title));
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes the screen and reports the item as handled.
			result = true;
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		if(fragment != null){
			savedInstanceState.putString("fragmentTag", fragment.getTag());
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	public void onStart() {
		// The lookup happens here rather than in onCreate. On recreation, the fragment restored
		// under the saved tag is found and kept; a fresh launch gets a new one before
		// super.onStart runs.
		fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment == null) {
			// create a new one
			showFragment();
		}
		super.onStart();
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
