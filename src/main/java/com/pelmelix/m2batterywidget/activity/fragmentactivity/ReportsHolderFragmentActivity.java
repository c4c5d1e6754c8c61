/*
 * Hosts a single ReportsHolderFragment and forwards every listener and callback event to it: UID
 * changes, report selection and reselection, results, result bundles and status changes. The
 * fragment also gets the first chance to handle Back. The fragment's tag is saved in
 * onSaveInstanceState and read back in onCreate. After the activity is recreated, the existing
 * fragment is therefore found by that tag instead of a second one being added.
 */
package com.pelmelix.m2batterywidget.activity.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.details.holder.UidChangeListener;
import com.pelmelix.m2batterywidget.reports.holder.ReportsHolderFragment;
import com.pelmelix.m2batterywidget.ui.reports.CarrierReportListener;
import com.pelmelix.m2batterywidget.ui.reports.CrowdReportListener;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.callbacks.StatusCallback;

public class ReportsHolderFragmentActivity extends SherlockFragmentActivity implements UidChangeListener, CrowdReportListener,
		CarrierReportListener, ResultCallback, StatusCallback {
	final String logTag = "ComponentDetailsFragmentActivity";
	ReportsHolderFragment componentFragment;
	/**
	 * Tag used both to add the fragment and to look it up again; it falls back to "fragment1"
	 * whenever no saved tag is available.
	 */
	String fragmentTag = "fragment1";

	/**
	 * Every callback dereferences componentFragment, which onCreate always assigns, so these
	 * callbacks must not arrive before onCreate has run.
	 */
	@Override
	public void onReportReselected() {
		componentFragment.restoreRightHolder();
	}
	
	@Override
	public void onUidChanged(int Uid) {
		componentFragment.closeActivity(Uid);
	}
	
	@Override
	public void onResult(int id, int result) {
		componentFragment.showDialog(id, result);
	}
	
	@Override
	public void onResultBundle(int id, Bundle result) {
		componentFragment.showReportDetail(id, result);
	}
	
	@Override
	public void onStatusChanged(int status) {
		componentFragment.openButtonReport(status);
	}
	
	@Override
	public void onReportSelected(int position) {
		componentFragment.openReport(position);
	}

	@Override
	public void onBackPressed() {
		// The fragment returns true when it consumed Back itself; only otherwise does the default
		// behaviour run.
		if (componentFragment.handleBackPressed() == false) {
			super.onBackPressed();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_holder_layout);
		if (savedInstanceState != null) {
			fragmentTag = savedInstanceState.getString("fragmentTag");
			// The saved bundle can lack the key, for example when componentFragment was null at
			// save time, so the default tag is restored.
			if (fragmentTag == null )
				fragmentTag = "fragment1";
		} else {
			fragmentTag = "fragment1";
		}
		
		// After recreation the fragment manager has already restored the fragment under its tag,
		// so finding it here prevents a duplicate from being stacked in the holder.
		componentFragment = (ReportsHolderFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (componentFragment == null) {
			componentFragment = new ReportsHolderFragment();
			// The launching intent's extras become the fragment's arguments, so the fragment sees
			// the same launch parameters.
			componentFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.component_fragment_holder, componentFragment, fragmentTag);
			transaction.commit();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
			// Home/Up is reported as not handled here, and the superclass is not consulted for it.
			return false;
	
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		if (componentFragment != null) {
			// The fragment's actual tag is saved so onCreate can look up the same instance later.
			String tag = componentFragment.getTag();
			b.putString("fragmentTag", tag);
		}
		super.onSaveInstanceState(b);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
