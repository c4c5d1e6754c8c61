/*
 * Shows the contacts report as an app list whose order follows a sort spinner, loaded on a
 * background thread by AppListLoader. Saved scroll offsets and spinner position are restored in
 * onCreate, the spinner selection is applied in onActivityCreated, and onStart begins a load and
 * scrolls to the saved offset. Choosing a sort entry, an observer update from the shared
 * ReportsState, or a resume with debugMode set hides the list behind the progress holder and loads
 * again.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;

import java.util.Observable;
import java.util.Observer;

public class CarrierReportContactsFragment extends BaseReportFragment implements
        AdapterView.OnItemSelectedListener,
	Observer {

    ResultCallback listener;
	ReportsState reportState = ReportsState.getInstance();
	
	PackageManager packageManager;
	
	DatabaseHandler appDataRepository = DatabaseHandler.getInstance();
	
	ListView listView;
	AppListAdapter adapter;
	LinearLayout progressHolder;
	
	Spinner sortSpinner;
	
	View rootView;
	
	/**
	 * Label of the chosen spinner entry, read after the spinner is set up and again on each
	 * selection.
	 */
	String selectedSort;
	
	String sortLabel;
	
	int scrollPosition = 0;
	int scrollTop = 0;
	
	/**
	 * Spinner position restored from saved state, applied before selectedSort is first read.
	 */
	int selectedIndex = 0;
	
	/**
	 * Writes scroll values under scrollPosition and top only when the list exists, but always
	 * writes the spinner position, so sortSpinner must already be set by onActivityCreated.
	 */
	@Override
	public Bundle saveState() {
		
		Bundle bundle = new Bundle();
		
		if (listView != null) {
			bundle.putInt("scrollPosition", listView.getFirstVisiblePosition());
			View v = listView.getChildAt(0);
			bundle.putInt(
					"top", (v == null) ? 0 : v.getTop());
		}
		
		bundle.putInt(
                "selectedItemPosition",
                sortSpinner.getSelectedItemPosition());
		
		return bundle;
	}
	
	/**
	 * Needs both the list found in onStart and an attached activity; each call starts a new loader
	 * thread.
	 */
	public void startLoading() {
		
		if ((listView != null) && (getActivity() != null)) {
			new Thread(
					new AppListLoader(this)).start();
		}
	}
	
	public void showInfoDialog() {
		
		listener.onResult(
				R.string.report_info_contacts_title,
				R.string.report_info_contacts_message);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		sortSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
		sortSpinner.setOnItemSelectedListener(this);

		// Entries come from the contacts_sorting_array resource, and their text becomes
		// selectedSort.
		String[] spinnerValues =
				getResources().getStringArray(
						R.array.contacts_sorting_array);

		ArrayAdapter spinnerArrayAdapter =
				new ArrayAdapter<String>(
						getActivity(),
						R.layout.custom_spinner_text_layout,
						spinnerValues);
		spinnerArrayAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		sortSpinner.setAdapter(spinnerArrayAdapter);

        // Applied before the selection is read, so selectedSort matches the restored position
        // rather than the first entry.
        sortSpinner.setSelection(selectedIndex);

		selectedSort = sortSpinner.getSelectedItem().toString();
		
		progressHolder =
				(LinearLayout) rootView.findViewById(R.id.progress_holder);

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

        // Tablets wire the on-screen info button; phones hide it and use the options-menu item
        // with id 1.
        if (getResources().getBoolean(R.bool.isTablet)) {
            infoButton.setOnClickListener(new ContactsInfoClickListener(this));
        }
        else {
            setHasOptionsMenu(true);
            infoButton.setVisibility(View.GONE);
        }
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		try {
			listener = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString()
					+ " must implement OnAppSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		reportState.addObserver(this);
		packageManager = getActivity().getPackageManager();
		
		// Restored here rather than in onActivityCreated; position and top replace the defaults
		// only when nonzero.
		if (savedInstanceState != null) {

			int position =
					savedInstanceState.getInt("listScrollPosition", 0);

			if (position > 0)
				scrollPosition = position;

			int top =
					savedInstanceState.getInt("listScrollTop", 0);

			if (top != 0)
				scrollTop = top;
			
			selectedIndex = savedInstanceState.getInt("selectedItemPosition", 0);
		}
		
		// Cleared so the first onResume does not add a second load to the one onStart begins.
		reportState.debugMode = false;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();

        MenuItem item = menu.add(0, 1, 0,
                getResources().getString(R.string.report_more_info));
        item.setTitle(getResources().getString(R.string.report_more_info));
        item.setIcon(R.drawable.report_faq_white);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		if (container == null) {
			return null;
		}
		
		rootView = inflater.inflate(
				R.layout.report_details_contacts_layout, container, false);
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		
		reportState.deleteObserver(this);
		
		super.onDestroy();
	}

	@Override
	public void onItemSelected(
            AdapterView<?> parent,
            View view,
			int position,
            long id) {
		
		// Each selection records the new label and starts a fresh load behind the progress holder.
		selectedSort = parent.getItemAtPosition(position).toString();
		
		listView.setVisibility(View.GONE);
		progressHolder.setVisibility(View.VISIBLE);
		
		startLoading();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        boolean rv;

        switch (item.getItemId()) {

            case 1:

                listener.onResult(
                        R.string.report_info_contacts_title,
                        R.string.report_info_contacts_message);
                rv = true;

                break;

            default:
                rv = super.onOptionsItemSelected(item);
        }

        return rv;
    }

	@Override
	public void onPause() {
		
		reportState.sendEnabled = false;
		
		super.onPause();
	}

	@Override
	public void onResume() {

		// When debugMode has been set true elsewhere, returning reloads once; the flag is cleared
		// before loading.
		if (reportState.debugMode) {
	
			listView.setVisibility(View.GONE);
			progressHolder.setVisibility(View.VISIBLE);

			reportState.debugMode = false;
			
			startLoading();
		}
		
		reportState.sendEnabled = true;
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// The spinner position is saved only together with the list values, under the key onCreate
		// reads.
		if (listView != null) {
			scrollPosition = listView.getFirstVisiblePosition();
			outState.putInt("listScrollPosition", scrollPosition);

			View v = listView.getChildAt(0);
			outState.putInt(
					"listScrollTop", (v == null) ? 0 : v.getTop());
			
			outState.putInt(
					"selectedItemPosition",
					sortSpinner.getSelectedItemPosition());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		
		super.onStart();
		
		listView = (ListView) rootView.findViewById(R.id.apps_list_view);
		listView.setOnItemClickListener(new AppItemClickListener(this));
		
		// load
		startLoading();
		
		// Runs right after the loader thread is started, before that thread has produced a result.
		listView.setSelectionFromTop(scrollPosition, scrollTop);
	}	

	@Override
	public void update(Observable observable, Object data) {

		// Reloads for an Integer 9 or a Bundle whose flag is 11; since updateMode is reset before
		// the Bundle read, an Integer 11 does not reload, and neither does a Bundle with flag 9.
		if (data != null) {
			int updateMode = -1;
			try {
				updateMode = ((Integer) data).intValue();
			} catch (Exception e) {
				Log.e("CarrierReportContactsFragment", "object in update method not an int");
			}
			
			if (updateMode == 9 && listView != null) {
				
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);

				startLoading();
			} 
			
			// a failed bundle read leaves -1
			updateMode = -1;
			try {
				updateMode = ((Bundle) data).getInt("flag",-1);
			} catch (Exception e) {
				Log.e("CarrierReportContactsFragment", "object is not a bundle");
			}
			
			if (updateMode == 11 && listView != null) {
				
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);

				startLoading();
			}		
		}
	}
}
