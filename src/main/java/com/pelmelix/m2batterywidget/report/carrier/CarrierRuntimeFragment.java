/*
 * Shows a ranked list of apps by recorded run time. The list is filtered by a period picked in a
 * spinner and by one of three run-time columns chosen with the foreground, background and total
 * buttons. Changing either choice hides the list, shows the progress holder and calls reloadApps,
 * which runs LoadRuntimeAppsTask on a new thread. That task reads selectedPeriod and
 * runTimeColumn, fills maxRunTime and adapter, and posts ApplyAppListTask to show the list again.
 * The lifecycle order matters: onCreate restores choices, onActivityCreated builds the spinner and
 * buttons, and onStart finds the list and starts the first load, while update reloads on certain
 * ReportsState notifications.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

public class CarrierRuntimeFragment extends BaseReportFragment implements AdapterView.OnItemSelectedListener, Observer {

	private ReportsState monitor = ReportsState.getInstance();
	WidgetState displayHelper = WidgetState.getInstance();
	DatabaseHandler dataStore = DatabaseHandler.getInstance();
	
	ResultCallback listener;

	View rootView;
	Spinner periodSpinner;

	String selectedPeriod;
	int selectedSpinnerPosition;
	
	/**
	 * Column passed to the run-time query, kept in step with selectedButton: 0 is foreground, 1 is
	 * background, 2 is total.
	 */
	String runTimeColumn = "front_run_time";
	int selectedButton;
	
	/**
	 * Largest weight in the current load, written by LoadRuntimeAppsTask and used by the adapter
	 * as the 100 percent mark for every gauge.
	 */
	double maxRunTime = 0;
	
	NumberFormat numberFormat = new DecimalFormat("###.##");
	
	/**
	 * Scroll state to reapply once the list is filled: the first visible row and that row's top
	 * offset in pixels.
	 */
	int savedScrollPosition = 0;
	int savedScrollTop = 0;
	
	ListView appsList;
	
	RuntimeAppListAdapter adapter;
	LinearLayout progressHolder;
	
	PackageManager packageManager;
	
	/**
	 * Packs view state under the keys onCreate reads from its arguments, although onCreate takes
	 * the spinner position from monitor rather than from "selectedItemPosition". periodSpinner
	 * must already exist, so this only works after onActivityCreated.
	 */
	@Override
	public Bundle saveState() {
		Bundle arguments = new Bundle();
		
		if(appsList != null) {
			arguments.putInt("scrollPosition", appsList.getFirstVisiblePosition());
			View view = appsList.getChildAt(0);
	        // When no child rows are laid out, the offset is taken as 0.
	        int top = (view == null ? 0 : view.getTop());
	        arguments.putInt("top", top);
		}
		
		arguments.putInt("selectedItemPosition", periodSpinner.getSelectedItemPosition());
		arguments.putInt("whichButtonSelected", selectedButton);
		return arguments;
	}

	/**
	 * Picks a button text size in dip by testing screen bounds from small to large, and the first
	 * match wins. Example: a phone reporting x 720 and y 1280 fails the first three tests on
	 * height and matches the fourth, giving 16. A tablet reporting x 1024 and y 600 matches the
	 * second tablet test, also giving 16. Anything larger falls through to 16.
	 */
	@SuppressWarnings("deprecation")
	public int getTextSize() {
		
		Point screenSize = displayHelper.getScreenSize(getActivity());
		
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		
		
		
		if((screenSize.y <= 480 && screenSize.x <= 320) && !isTablet) {
			return 12;
		} else if((screenSize.y <= 800 && screenSize.x <= 480) && !isTablet) {
			return 12;
		} else if((screenSize.y <= 960 && screenSize.x <= 540) && !isTablet) {
			return 14;
		} else if((screenSize.y <= 1280 && screenSize.x <= 720) && !isTablet) {
			return 16;
		} else if((screenSize.y <= 1920 && screenSize.x <= 1080) && !isTablet) {
			return 16;
		} else if((screenSize.y <= 480 && screenSize.x <= 800) && isTablet) {
			return 14;
		} else if((screenSize.y <= 600 && screenSize.x <= 1024) && isTablet) {
			return 16;
		} else {
			return 16;
		}
		
	}
	
	
	
	/**
	 * Does nothing until onStart has set appsList. After that, each call runs a
	 * LoadRuntimeAppsTask on its own thread, and that task reads the current selectedPeriod and
	 * runTimeColumn, so set both before calling.
	 */
	public void reloadApps() {
		if(appsList != null) {
			Thread load = new Thread(new LoadRuntimeAppsTask(this));
			load.start();
		}
	}
	
	
	public void showRuntimeInfo() {
		
		listener.onResult(R.string.report_info_runtime_title, R.string.report_info_runtime_message);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView reportTitle = (TextView) rootView.findViewById(R.id.report_title);
		reportTitle.setText(getResources().getString(R.string.carrier_runtime_report_title_short));
		
		periodSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
		periodSpinner.setOnItemSelectedListener(this);
		
		String [] timeRanges = getResources().getStringArray(R.array.time_sorting_array);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_text_layout, timeRanges);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		periodSpinner.setAdapter(adapter);
		// Reapplies the restored period and reads its label now, because the first load, started
		// from onStart, compares selectedPeriod with the daily, weekly and monthly strings.
		periodSpinner.setSelection(selectedSpinnerPosition);
		selectedPeriod = periodSpinner.getSelectedItem().toString();
		
		progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);


		int size = getTextSize();

		Button totalBut = (Button) rootView.findViewById(R.id.total_button);
		totalBut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		totalBut.setOnClickListener(new RuntimeTotalButtonListener(this));

		Button foreBut = (Button) rootView.findViewById(R.id.foreground_button);
		foreBut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		foreBut.setOnClickListener(new RuntimeForegroundButtonListener(this));

		Button backBut = (Button) rootView.findViewById(R.id.background_button);
		backBut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		backBut.setOnClickListener(new RuntimeBackgroundButtonListener(this));
		
		
		// Maps the restored button index to its query column and disables that button so the
		// current choice can't be picked again. Any unknown index falls back to foreground.
		switch(selectedButton) {

		case 0:{
			runTimeColumn = "front_run_time";
			foreBut.setEnabled(false);
			break;
		}
		case 1:{
			runTimeColumn = "back_run_time";
			backBut.setEnabled(false);
			break;
		}
		case 2: {
			runTimeColumn = "run_time";
			totalBut.setEnabled(false);
			break;
		}
		default: {
			runTimeColumn = "front_run_time";
			foreBut.setEnabled(false);

			break;
		}

		}
		
		
		ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
		
		// Tablets keep the inline info button. Phones hide it and reach the same message through
		// the action-bar item built in onCreateOptionsMenu.
		if(getResources().getBoolean(R.bool.isTablet)) {
			
			infoButton.setOnClickListener(new RuntimeInfoButtonListener(this));
			
		} else {
			
			setHasOptionsMenu(true);
			
			infoButton.setVisibility(ImageButton.GONE);
			
		}
		

	}
    
    /**
     * The host activity must implement ResultCallback, which receives title and message resource
     * ids and, on tablets, app selections. Any other host fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ResultCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and removed in onDestroy, so update can run while views are absent;
		// update checks appsList before touching them.
		monitor.addObserver(this);
		
		packageManager = getActivity().getPackageManager();

		// Arguments use the keys written by saveState and RuntimeAppClickListener, but the spinner
		// position comes from monitor. The button index defaults to 2 (total).
		if(getArguments() != null) {
			savedScrollPosition = getArguments().getInt("scrollPosition", 0);
			savedScrollTop = getArguments().getInt("top", 0);
			selectedButton = getArguments().getInt("whichButtonSelected", 2);
			selectedSpinnerPosition = monitor.getCsReportsCache();
		}
		
		// Saved instance state overrides the arguments. Scroll values are only taken when nonzero,
		// while spinner position and button are always overwritten, defaulting to 3 and 2 when the
		// keys are absent.
		if(savedInstanceState != null) {
			
			int scrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
			if(scrollPosition > 0) {
				savedScrollPosition = scrollPosition;
			}
			
			int scrollTop = savedInstanceState.getInt("listScrollTop", 0);
			if(scrollTop != 0) {
				savedScrollTop = scrollTop;				
			}
			
			selectedSpinnerPosition = savedInstanceState.getInt("selectedItemPosition", 3);
			selectedButton = savedInstanceState.getInt("whichButtonSelected", 2);
            		
		}

		// Cleared so that onResume reloads only if debugMode becomes true after creation.
		monitor.debugMode = false;
		
	}
    
	
	/**
	 * Only reached on phones, where onActivityCreated calls setHasOptionsMenu. Item id 1 is the
	 * one onOptionsItemSelected answers, and clearing first drops any items already in the menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();

		MenuItem item1 = menu.add(0, 1, 0, getResources().getString(R.string.report_more_info));
		item1.setTitle(getResources().getString(R.string.report_more_info));
		item1.setIcon(R.drawable.report_faq_white);
		
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * Returns no view when there is no container. Otherwise rootView is kept for later lookups by
	 * this fragment and by the button listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		rootView = inflater.inflate(R.layout.report_details_layout, container, false);

		return rootView;

	}
	
    @Override
    public void onDestroy() {
        monitor.deleteObserver(this);
        super.onDestroy();
    }

	/**
	 * Positions beyond monitor.getCsReportsCache() are refused: the host is asked to show the
	 * need-more-data message and the spinner returns to the last accepted position. Example: with
	 * a cache value of 1, position 2 is refused while 0 and 1 are accepted.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(position <= monitor.getCsReportsCache()) {
			// Selecting the already stored position starts no reload, and that includes the
			// callback caused by reverting the spinner below.
			if(selectedSpinnerPosition != position) {

				selectedSpinnerPosition = position;
				selectedPeriod = parent.getItemAtPosition(position).toString();

				appsList.setVisibility(ListView.GONE);
				progressHolder.setVisibility(LinearLayout.VISIBLE);
				
				reloadApps();
			}
		} else {
			
			listener.onResult(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
			periodSpinner.setSelection(selectedSpinnerPosition);
			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
    
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
	
			case 1:
				listener.onResult(R.string.report_info_runtime_title, R.string.report_info_runtime_message);
				return true;
			
			default:
			return super.onOptionsItemSelected(item);
		}
	}

	
    @Override
    public void onPause() {
    	// sendEnabled is false while the fragment is paused and true while it is resumed.
    	monitor.sendEnabled = false;
    	super.onPause();
    }

    @Override
    public void onResume() {
    	// A debugMode raised after onCreate triggers one reload and is then cleared.
    	if(monitor.debugMode) {
    		appsList.setVisibility(ListView.GONE);
			progressHolder.setVisibility(LinearLayout.VISIBLE);
	    	monitor.debugMode = false;
	        reloadApps();
	    }
    	monitor.sendEnabled = true;
    	
        super.onResume();
    }
    
	/**
	 * Uses its own list keys, which onCreate reads back. Nothing is written before onStart sets
	 * appsList, so onCreate then falls back to 3 and 2 for the spinner and button.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		if(appsList != null) {
			
			outState.putInt("listScrollPosition", appsList.getFirstVisiblePosition());
			View view = appsList.getChildAt(0);
	        int top = (view == null ? 0 : view.getTop());
	        outState.putInt("listScrollTop", top);
			
	        outState.putInt("selectedItemPosition", periodSpinner.getSelectedItemPosition());
			outState.putInt("whichButtonSelected", selectedButton);
			
		}
	
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list is looked up here, after onActivityCreated has set the period and column, and a
		// load starts on every start.
		appsList = (ListView) rootView.findViewById(R.id.apps_list_view);
		
		appsList.setOnItemClickListener(new RuntimeAppClickListener(this));
		
		reloadApps();
	}

	/**
	 * Reloads on an Integer notification of 9 or on a Bundle whose "flag" is 11. Each value is
	 * tried both ways, the cast that doesn't fit is caught and logged, and appsList is checked
	 * because notifications can arrive before onStart.
	 */
	@Override
	public void update(Observable observable, Object data) {

		// The notification is either an Integer flag or a Bundle carrying one under "flag"
		if(data != null) {

			int callback = -1;

			try {
				callback = (Integer) data;
			} catch(Exception e) {
				Log.e("CarrierReportRuntimeFragment", "object in update method not an int");
			}

			if(callback == 9 && appsList != null) {

				appsList.setVisibility(ListView.GONE);
				progressHolder.setVisibility(LinearLayout.VISIBLE);
				
				reloadApps();

			}

			// Reset before the Bundle attempt. Without it, an Integer notification of 11 would
			// keep its value after the failed Bundle cast and trigger the second reload.
			callback = -1;
			try{
				callback = ((Bundle) data).getInt("flag", -1);
			} catch(Exception e) {
				Log.e("CarrierReportRuntimeFragment", "object is not a bundle");
			}

			if(callback == 11 && appsList != null) {

				appsList.setVisibility(ListView.GONE);
				progressHolder.setVisibility(LinearLayout.VISIBLE);
				
				reloadApps();

			}
		}
	}
}
