/*
 * Hosts a single ComponentDetailsHolderFragment in the holder layout, with an Up button in the
 * action bar. The fragment is looked up by a tag that survives recreation through the saved state.
 * A recreated activity therefore reuses the fragment the FragmentManager restored instead of
 * adding a second one. On first creation the intent extras become the new fragment's arguments,
 * and analytics sessions bracket onStart and onStop.
 */
package com.pelmelix.m2batterywidget.activity.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.details.holder.ComponentDetailsHolderFragment;
import com.pelmelix.m2batterywidget.details.holder.UidChangeListener;

public class ComponentDetailsFragmentActivity extends
		SherlockFragmentActivity implements UidChangeListener {
	final String logTag = "ComponentDetailsFragmentActivity";
	Fragment fragment;
	WidgetState settings = WidgetState.getInstance();
	AlertManager tracker = AlertManager.getInstance();
	String fragmentTag = "fragment1";

	/**
	 * Required by UidChangeListener; a UID change needs no action here.
	 */
	@Override
	public void onUidChanged(int uid) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_activity_holder_layout);

		// A missing saved tag falls back to "fragment1", the same tag a first launch uses.
		if (savedInstanceState != null) {
			fragmentTag = savedInstanceState.getString("fragmentTag");
			if (fragmentTag == null)
				fragmentTag = "fragment1";
		} else {
			fragmentTag = "fragment1";
		}

		fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment == null) {
			// create a new one
			fragment = new ComponentDetailsHolderFragment();
			// pass through any extras appended to intent
			fragment.setArguments(getIntent().getExtras());

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fragment_holder, fragment, fragmentTag);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Up logs a GoBack event carrying the package name from settings.latestRecord, then closes
		// the activity.
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the action bar.
			tracker.analytics.logEventWithParam("GoBack", "AppName", settings.latestRecord.getPackageName());
			finish();
			result = false;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		if(fragment != null){
			// Saves the tag of the live fragment so that onCreate finds the same instance after
			// recreation.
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
