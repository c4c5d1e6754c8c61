/*
 * Main screen that hosts one HomeFragment and acts as its callback target. Each listener method
 * (UID, crowd and carrier report, result and status) casts the held fragment to HomeFragment and
 * forwards to one of its methods, so these callbacks depend on onCreate having set fragment first.
 * After recreation the fragment is found again by a saved tag; otherwise it is created with the
 * launch intent's extras as arguments. Intents delivered later through onNewIntent switch the
 * visible page and log widget and battery alert taps.
 */
package com.pelmelix.m2batterywidget.activity.fragmentactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.callbacks.StatusCallback;
import com.pelmelix.m2batterywidget.home.HomeFragment;
import com.pelmelix.m2batterywidget.details.holder.UidChangeListener;
import com.pelmelix.m2batterywidget.ui.reports.CarrierReportListener;
import com.pelmelix.m2batterywidget.ui.reports.CrowdReportListener;

public class HomeScreenFragmentActivity extends SherlockFragmentActivity implements UidChangeListener, CrowdReportListener, CarrierReportListener, ResultCallback, StatusCallback {
	final String logTag = "HomeScreenFragmentActivity";
	Fragment fragment;
	AlertManager tracker = AlertManager.getInstance();
	String fragmentTag = "fragment1";

	/**
	 * Like every forwarder in this class, this casts fragment without a check, so fragment must be
	 * a non-null HomeFragment.
	 */
	@Override
	public void onReportReselected() {
		HomeFragment homeFragment = (HomeFragment) fragment;
		homeFragment.resetState();
	}

	@Override
	public void onUidChanged(int uid) {
		HomeFragment homeFragment = (HomeFragment) fragment;
		homeFragment.onTabSelected(uid);
	}

	@Override
	public void onReportSelected(int reportId) {
		HomeFragment homeFragment = (HomeFragment) fragment;
		homeFragment.onPageLoaded(reportId);
	}
	
	@Override
	public void onResult(int titleID, int messageID) {
		HomeFragment homeFragment = (HomeFragment) fragment;
		homeFragment.showDialog(titleID,
				messageID);
	}
	@Override
	public void onResultBundle(int id, Bundle parameters) {
		HomeFragment homeFragment = (HomeFragment) fragment;
		homeFragment.onFragmentResult(id, parameters);
	}

	/**
	 * Not part of any implemented interface; callers invoke it directly to toggle the HomeFragment
	 * panel.
	 */
	public void refreshFragment() {
		HomeFragment homeFragment = (HomeFragment) fragment;
		homeFragment.togglePanel();
	}

	@Override
	public void onStatusChanged(int status) {
		HomeFragment homeFragment = (HomeFragment) fragment;
		homeFragment.onPageRestored(status);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add content;
		// the overlay lets the action bar float over the fragment's layout.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_holder_layout);

		// Extras are null when the activity is launched without any, so the check guards
		// getBoolean; a launch with clicked_battery_alert set to true is logged once here.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("clicked_battery_alert",
						false))
			tracker.analytics.logEvent("HighBatteryNotification");
		if (savedInstanceState != null) {
			fragmentTag = savedInstanceState.getString("fragmentTag");
			if (fragmentTag == null)
				fragmentTag = "fragment1";
		} else {
			fragmentTag = "fragment1";
		}

		// Reuses the fragment the FragmentManager restored after recreation; only a first launch
		// adds a new one.
		fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment == null) {
			// create a new one
			fragment = new HomeFragment();
			// pass through any extras appended to intent
			fragment.setArguments(getIntent().getExtras());
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment_holder, fragment, fragmentTag);
			fragmentTransaction.commit();
		}
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// For an intent with whichTab 2, the event carries "2" and HomeFragment shows page 2; a
		// missing whichTab defaults to page 0.
		if (intent.getExtras() != null) {
			int whichTab = intent.getExtras().getInt("whichTab",
					0);
			tracker.analytics.logEventWithParam("WidgetClicked", "whichComponent", Integer.toString(whichTab));
			HomeFragment homeFragment = (HomeFragment) fragment;
			homeFragment.selectPage(whichTab);
			if (intent.getExtras().getBoolean("clicked_battery_alert", false))
				tracker.analytics.logEvent("HighBatteryNotification");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		if(fragment != null){
			savedInstanceState.putString("fragmentTag", fragment.getTag());
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() 
	{
	   	tracker.analytics.startSession(this);
	   	super.onStart();
	}
	@Override
	protected void onStop() 
	{
	   	tracker.analytics.endSession(this);
	   	super.onStop();
	}
}
