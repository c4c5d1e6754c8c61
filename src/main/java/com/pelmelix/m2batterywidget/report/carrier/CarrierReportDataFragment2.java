/*
 * Shows per-app data usage as a list, for a chosen time span and a chosen data key (foreground,
 * background or total). onActivityCreated wires up the spinner and the three key buttons, and
 * onStart binds the list and triggers the first load. Every later change of span or key, and every
 * observed reload flag, repeats the same steps: hide the list, show progress and run AppLoadTask
 * on a new thread. The package-private fields are state that the helper classes in this package
 * read and write. saveState and onSaveInstanceState capture scroll, span and key, and onCreate
 * restores them.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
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

public class CarrierReportDataFragment2 extends BaseReportFragment implements
		AdapterView.OnItemSelectedListener, Observer {

	/**
	 * Shared observable: this fragment subscribes in onCreate and unsubscribes in onDestroy. Its
	 * reports cache value sets the highest spinner position that may be chosen.
	 */
	private ReportsState monitorState = ReportsState.getInstance();

	WidgetState appSettings = WidgetState.getInstance();

	DataAppListAdapter appsAdapter;

	/**
	 * It is created while the fragment is constructed, so it posts to that thread's looper.
	 * AppLoadTask uses it to leave its worker thread.
	 */
	Handler handler = new Handler();

	DatabaseHandler m2Store = DatabaseHandler.getInstance();

	/**
	 * Key passed to getTopRunTimeUsage: "data", "back_data" or "total_data". It stays in step with
	 * selectedButton values 0, 1 and 2 respectively.
	 */
	String dataKey = "data";

	ListView appsList;

	View rootView;

	Spinner sortSpinner;

	LinearLayout progressHolder;

	PackageManager pm;

	/**
	 * AppLoadTask compares this case-insensitively with the daily, weekly and monthly strings.
	 */
	String sortLabel;

	int selectedSortIndex;

	ResultCallback listener;

	/**
	 * Written by the worker thread, this is the 100% reference for every app row's gauge.
	 */
	double maxAppData = 0;

	NumberFormat numberFormat = new DecimalFormat("###.##");

	/**
	 * This pair (first visible row index, and that row's pixel offset from the list top) is handed
	 * to setSelectionFromTop after each load.
	 */
	int savedScrollPosition = 0;

	int savedScrollTop = 0;

	int selectedButton;

	@Override
	public Bundle saveState() {
		Bundle outState = new Bundle();
		if (appsList != null) {
			outState.putInt("scrollPosition", appsList.getFirstVisiblePosition());

			View v = appsList.getChildAt(0);
			// The offset is negative when the first row is partly scrolled off, and 0 when the
			// list has no children.
			int top = (v == null) ? 0 : v.getTop();
			outState.putInt("top", top);
		}
		outState.putInt("selectedItemPosition", sortSpinner.getSelectedItemPosition());
		outState.putInt("whichButtonSelected", selectedButton);
		return outState;
	}

	public int getTextSizeForScreen() {
		int size = 12;
		if(this.getActivity()!=null){
			Point screenSize = appSettings.getScreenSize(this.getActivity());
			boolean isTablet = getResources().getBoolean(R.bool.isTablet);
			// Non-tablet sizes with x ≤ 480 and y ≤ 800 keep 12. For example, x=540, y=960 gives
			// 14 and x=720, y=1280 gives 16. Tablets skip the first three inner branches: x ≤ 800
			// with y ≤ 480 gives 14, and anything else gives 16.
			if ((screenSize.y > 480 || screenSize.x > 320 || isTablet) && (screenSize.y > 800 || screenSize.x > 480 || isTablet)) {
				if ((screenSize.y <= 960 && screenSize.x <= 540) && !isTablet) {
					size = 14;
				} else
					if ((screenSize.y <= 1280 && screenSize.x <= 720) && !isTablet) {
						size = 16;
					} else
						if ((screenSize.y <= 1920 && screenSize.x <= 1080) && !isTablet) {
							size = 16;
						} else
							if ((screenSize.y <= 480 && screenSize.x <= 800) && isTablet) {
								size = 14;
							} else
								if ((screenSize.y <= 600 && screenSize.x <= 1024) && isTablet) {
									size = 16;
								} else {
									size = 16;
								}
			}
		} 
		return size;
	}

	public void reloadAppList() {
		// Before onStart binds appsList nothing happens. Each later call starts its own thread,
		// and nothing here cancels or waits for an earlier one.
		if (appsList != null) {
			Thread t = new Thread(new AppLoadTask(this));
			t.start();
		}
	}

	public void showInfoDialog() {
		listener.onResult(R.string.report_info_data_title, R.string.report_info_data_message);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView title = (TextView) rootView.findViewById(R.id.report_title);
		title.setText(getResources().getString(R.string.carrier_data_report_title_short));

		sortSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
		sortSpinner.setOnItemSelectedListener(this);

		String[] sortingArraySpinner = getResources().getStringArray(R.array.time_sorting_array);
		if(this.getActivity()==null){
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),
				R.layout.custom_spinner_text_layout, sortingArraySpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(adapter);
		// selectedSortIndex already equals this position, so any onItemSelected call this causes
		// does not start a second load next to the one from onStart.
		sortSpinner.setSelection(selectedSortIndex);
		sortLabel = sortSpinner.getSelectedItem().toString();

		progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);

		int size = this.getTextSizeForScreen();

		Button totalButton = (Button) rootView.findViewById(R.id.total_button);
		totalButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		totalButton.setOnClickListener(new TotalButtonListener(this));

		Button fgButton = (Button) rootView.findViewById(R.id.foreground_button);
		fgButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		fgButton.setOnClickListener(new ForegroundButtonListener(this));

		Button bgButton = (Button) rootView.findViewById(R.id.background_button);
		bgButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		bgButton.setOnClickListener(new BackgroundButtonListener(this));

		// Gives the buttons the same state their listeners set: the active key's button is
		// disabled. Any unknown value falls back to foreground.
		switch (selectedButton) {
		case 0:
			dataKey = "data";
			fgButton.setEnabled(false);
			break;
		case 1:
			dataKey = "back_data";
			bgButton.setEnabled(false);
			break;
		case 2:
			dataKey = "total_data";
			totalButton.setEnabled(false);
			break;
		default:
			dataKey = "data";
			fgButton.setEnabled(false);
			break;
		}
		ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

		// Phones get the info action as options-menu item 1 instead of the inline button.
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		if (!isTablet) {
			setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);
		} else {
			infoButton.setOnClickListener(new InfoButtonListener(this));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement ResultCallback. It receives dialog requests and, on tablets,
			// app selections.
			listener = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		monitorState.addObserver(this);

		Log.d("DETAILS_HOLDER", "CarrierReportDataFragment->Create()");

		// DataAppListAdapter uses pm to load app icons.
		pm = getActivity().getPackageManager();
		// The argument keys match those written by saveState and DataAppClickListener. The span,
		// however, comes from the reports cache, not from the bundle's selectedItemPosition.
		// Instance state is applied afterwards and overrides these values.
		if (getArguments() != null) {
			savedScrollPosition = getArguments().getInt("scrollPosition", 0);
			savedScrollTop = getArguments().getInt("top", 0);
			selectedButton = getArguments().getInt("whichButtonSelected", 2);
			selectedSortIndex = monitorState.getCsReportsCache();
		}
		if (savedInstanceState != null) {
			int x = savedInstanceState.getInt("listScrollPosition", 0);
			if (x > 0) {
				savedScrollPosition = x;
			}
			x = savedInstanceState.getInt("listScrollTop", 0);
			if (x != 0) {
				savedScrollTop = x;
			}
			selectedSortIndex = savedInstanceState.getInt("selectedItemPosition", 3);
			selectedButton = savedInstanceState.getInt("whichButtonSelected", 2);
		}
		monitorState.debugMode = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		// Item id 1 is what onOptionsItemSelected matches.
		MenuItem menuItemInfo = menu.add(0, 1, 0, getResources().getString(R.string.report_more_info));
		menuItemInfo.setTitle(getResources().getString(R.string.report_more_info));
		menuItemInfo.setIcon(R.drawable.report_faq_white);
		menuItemInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		if (container == null) {
			// Returning null leaves rootView unset.
			return null;
		}
		View view = inflater.inflate(R.layout.report_details_layout, container, false);
		rootView = view;
		return view;
	}

	@Override
	public void onDestroy() {
		monitorState.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View item, int position, long id) {
		// Spans above the cached index are refused. For example, with a cache value of 1, picking
		// position 2 shows the need-more-data dialog and sets the spinner back.
		if (position > monitorState.getCsReportsCache()) {
			listener.onResult(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
			sortSpinner.setSelection(selectedSortIndex);
		} else {
			// Choosing the current span again, including the setSelection just above, starts no
			// reload.
			if (selectedSortIndex != position) {
				selectedSortIndex = position;
				sortLabel = adapterView.getItemAtPosition(position).toString();
				appsList.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				reloadAppList();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			listener.onResult(R.string.report_info_data_title, R.string.report_info_data_message);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		monitorState.sendEnabled = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		// When debugMode is set, one reload runs on resume. Clearing the flag keeps it to a single
		// reload.
		if (monitorState.debugMode) {
			appsList.setVisibility(View.GONE);
			progressHolder.setVisibility(View.VISIBLE);
			monitorState.debugMode = false;
			reloadAppList();
		}
		monitorState.sendEnabled = true;
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (appsList != null) {
			// These keys carry a list prefix, unlike saveState's, and onCreate reads them from
			// savedInstanceState. If the list was never bound, nothing is saved at all, including
			// span and button.
			outState.putInt("listScrollPosition", appsList.getFirstVisiblePosition());

			View v = appsList.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			outState.putInt("listScrollTop", top);

			outState.putInt("selectedItemPosition", sortSpinner.getSelectedItemPosition());
			outState.putInt("whichButtonSelected", selectedButton);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The list is bound here rather than in onActivityCreated, and every start triggers a
		// fresh load.
		appsList = (ListView) rootView.findViewById(R.id.apps_list_view);
		appsList.setOnItemClickListener(new DataAppClickListener(this));
		reloadAppList();
	}

	// The flag arrives either as an Integer or inside a Bundle under "flag".
	@Override
	public void update(Observable arg0, Object arg1) {
		// Both casts are tried in turn. An Integer 11 does not reload, because flag is reset before
		// the Bundle cast. A Bundle holding 9 does not reload.
		int flag = -1;
		if (arg1 != null) {
			Bundle b = null;
			try {
				flag = (Integer) arg1;
			} catch (Exception e) {
				Log.e("CarrierReportDataFragment", "object in update method not an int");
			}
			// appsList is null until onStart, so a notification that arrives earlier causes no
			// reload.
			if (flag == 9 && appsList != null) {
				appsList.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				reloadAppList();
			}
			flag = -1;
			try {
				b = (Bundle) arg1;
				flag = b.getInt("flag", -1);
			} catch (Exception e) {
				Log.e("CarrierReportDataFragment", "object is not a bundle");
			}
			if (flag == 11 && appsList != null) {
				appsList.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				reloadAppList();
			}
		}
	}

}
