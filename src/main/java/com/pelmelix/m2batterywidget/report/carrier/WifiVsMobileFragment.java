/*
 * Shows Wi-Fi against mobile data use for a chosen time window as a pie. The time-frame spinner's
 * label sets selectedTimeFrame. refreshChart turns that label into a start time and reads both
 * totals from the insight SDK data store. It then writes the two value labels, stores wifiPercent
 * and mobilePercent, and hands a freshly built pie to drawPieChart. ChartTouchListener reads
 * pieChart and both percentages, so refreshChart must run before touches arrive. Phones offer the
 * info through the options menu and tablets through an info button, both sending the same title
 * and message to the ResultCallback.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.callbacks.StatusCallback;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;
import com.pelmelix.m2batterywidget.chart3.FourSlicePieView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Fragment for showing Wifi Vs Mobile data as pie chart
 */
public class WifiVsMobileFragment extends BaseReportFragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Supplies the cached limit used both as the starting time frame and as the highest selectable
	 * position.
	 */
	private ReportsState settings = ReportsState.getInstance();

	WidgetState widgetState = WidgetState.getInstance();

	/**
	 * Rebuilt on every refreshChart; ChartTouchListener reads its square size.
	 */
	FourSlicePieView pieChart;

	RelativeLayout pieChartHolder;

	LinearLayout progressHolder;
	Spinner timeSpinner;

	/**
	 * One decimal place with at least one integer digit, so 12.34 becomes 12.3 and 0.5 stays 0.5.
	 */
	NumberFormat numberFormat = new DecimalFormat("###0.0");

	/**
	 * Time-frame spinner position, from the settings cache clamped to 2 or from saved state.
	 */
	int selectedPosition;

	/**
	 * Label of the selected time frame; refreshChart compares it with the daily, weekly and
	 * monthly strings.
	 */
	String selectedTimeFrame;

	View rootView;

	ResultCallback listener;
	/**
	 * Receives the slice chosen by ChartTouchListener.
	 */
	StatusCallback cutListener;

	/**
	 * Each data-store total times 100, truncated; set in refreshChart and read by
	 * ChartTouchListener.
	 */
	int wifiPercent;
	int mobilePercent;
	
	/**
	 * Puts the pie into the holder; a null holder draws nothing. Values summing below 1 draw a
	 * full grey pie with a centred no-data label on top. Otherwise the two values fill the first
	 * two slices.
	 */
	@SuppressLint("ParserError")
	public void drawPieChart(final RelativeLayout outPieLayout,
			final FourSlicePieView wifiVsMobileGraph, int wifi, int mobile) {

		if (outPieLayout != null) {

		    TextView noData;
		    RelativeLayout.LayoutParams noDataParams;
		    RelativeLayout.LayoutParams pieParams;

            if (wifi + mobile < 1) {

				// Clearing the holder lets the grey pie and label replace any earlier chart.
				outPieLayout.removeAllViews();

                pieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                pieParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                // One full slice keeps the pie visible as a grey disc.
                wifiVsMobileGraph.values = new float[] { 1, 0, 0, 0 };
                wifiVsMobileGraph.colors[0] = Color
                        .parseColor("#CCCCCC");

                outPieLayout.addView(wifiVsMobileGraph, pieParams);

                noDataParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                noDataParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                noData = new TextView(getActivity());
                noData.setText(getResources().getString(R.string.no_data_used));

                outPieLayout.addView(noData, noDataParams);
            }
            else {


                // The values array is replaced, but colors is edited in place on the view passed
                // in.
                wifiVsMobileGraph.values = new float[] { wifi, mobile, 0, 0 };
                wifiVsMobileGraph.colors[0] = Color
                        .parseColor("#FF9900");
                wifiVsMobileGraph.colors[1] = Color
                        .parseColor("#66CCFF");

                // Adds the chart when the holder is empty; otherwise
                // clears the holder, including any earlier no-data label, and adds it again.
                if (outPieLayout.getChildCount() == 0) {
                    pieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    pieParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    outPieLayout.addView(wifiVsMobileGraph, pieParams);
                }
                else {
                    outPieLayout.removeAllViews();

                    pieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pieParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    outPieLayout.addView(wifiVsMobileGraph, pieParams);

                }

            }
		}
	}

    /**
     * Works out the window, reads both totals, fills the two MB labels, stores the scaled shares,
     * then builds a new pie with its touch listener and draws it.
     */
    public void refreshChart() {

        long startTime;
        long now;

        now = System.currentTimeMillis();

        // The window ends now and starts 24 hours back for daily, 7 days back for weekly and
        // 2,630,000,000 ms (about 30.4 days) back for monthly; any other label falls back to
        // daily. Matching is against localized strings, ignoring case.
        if (selectedTimeFrame.equalsIgnoreCase(getResources().getString(R.string.daily)) == true) {
            startTime = now - 86400000L;
        } else if (selectedTimeFrame
                .equalsIgnoreCase(getResources().getString(R.string.weekly)) == true) {
            startTime = now - 604800000L;
        } else if (selectedTimeFrame
                .equalsIgnoreCase(getResources().getString(R.string.monthly)) == true) {
            startTime = now - 2630000000L;
        } else {

            startTime = now - 86400000L;
        }

        // Index 0 holds the Wi-Fi total and index 1 the mobile total; both are scaled by 100 and
        // truncated for the pie, so 0.256 becomes 25.
        Double percents[] = widgetState.insightSdk.dataStore.getWifiMobileDataTotals(startTime,
                System.currentTimeMillis());

        wifiPercent = (int) (percents[0] * 100f);
        mobilePercent = (int) (percents[1] * 100f);

        // A new pie and listener are made on each refresh, and drawPieChart swaps the pie into the
        // holder.
        pieChart = new FourSlicePieView(getActivity());
        pieChart.setOnTouchListener(new ChartTouchListener(this));

        Log.d("CarrierReportWifiVsMobileFragment", "Wifi:" + percents[0] + ", Mobile:" + percents[1]);

        TextView wifiTextView = (TextView) rootView.findViewById(R.id.wifi_value);
        TextView mobileTextView = (TextView) rootView.findViewById(R.id.mobile_value);

        wifiTextView.setText("" + String.format(getResources().getString(R.string.format_units_mb), numberFormat.format(percents[0])));
        mobileTextView.setText("" + String.format(getResources().getString(R.string.format_units_mb), numberFormat.format(percents[1])));

        // When both totals are under 0.01 the pie gets 0 and 0 and shows no data. Otherwise the
        // truncated shares are passed, so 0.008 and 0.011 give 0 and 1, which still sum to 1 and
        // draw a real pie.
        if ((percents[0] * 100 < 1) && (percents[1] * 100 < 1)) {
            drawPieChart(pieChartHolder, pieChart, 0, 0);
        } else {
            drawPieChart(pieChartHolder, pieChart, (int) (percents[0] * 100f), (int) (percents[1] * 100f));
        }
    }

	/**
	 * Sends the Wi-Fi versus mobile info title and message resources to the hosting activity; the
	 * tablet info button calls it.
	 */
	public void showInfo() {
		listener.onResult(R.string.report_info_wifi_vs_mobile_title, R.string.report_info_wifi_vs_mobile_message);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fill spinner with options
		this.timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
		this.timeSpinner.setOnItemSelectedListener(this);

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		String[] array = getResources().getStringArray(R.array.time_sorting_array_short);

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.custom_spinner_text_layout, array);
		// Specify the layout to use when the list of choices appears
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		this.timeSpinner.setAdapter(spinnerAdapter);
		this.timeSpinner.setSelection(this.selectedPosition);
		// selectedTimeFrame is read here directly because onItemSelected ignores a position equal
		// to selectedPosition, so restoring the selection alone would leave it unset.
		this.selectedTimeFrame = this.timeSpinner.getSelectedItem().toString();

		this.progressHolder = (LinearLayout) rootView
				.findViewById(R.id.progress_holder);

		// Both holders must be found before refreshChart; drawPieChart draws nothing while the
		// holder is null.
		this.pieChartHolder = (RelativeLayout) rootView
				.findViewById(R.id.pie_chart);

		refreshChart();

		ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		// Phones use the options menu and hide the info button; tablets wire the button to
		// showInfo.
		if(isTablet == false) {

			setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);

		}
		else {

			infoButton.setOnClickListener(new InfoClickListener(this));


		}
	}


	
	/**
	 * The activity must implement both ResultCallback and StatusCallback; lacking either fails
	 * here with a ClassCastException naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAppSelectedListener");
		}
		
		try {
			this.cutListener = (StatusCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCutSelectedListener");
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached positions of 3 or more are clamped to 2; saved state then overrides this, with 0
		// for a missing key.
		this.selectedPosition = this.settings.getCsReportsCache();
		
		if(this.selectedPosition >= 3) {
			
			this.selectedPosition = 2;
		}

		if (savedInstanceState != null) {
			this.selectedPosition = savedInstanceState.getInt(
					"selectedItemPosition", 0);
		}
	}
	
	/**
	 * Enabled only on phones; clears the menu and adds a single always-shown more-info item with
	 * id 1.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();

		MenuItem moreInfo = menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.report_more_info));
		
		moreInfo.setTitle(getResources().getString(R.string.report_more_info));
		moreInfo.setIcon(R.drawable.report_faq_white);
		moreInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	}

	/**
	 * Keeps the inflated view as rootView, which onActivityCreated and refreshChart search;
	 * without a container no view is made.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (container == null) {
			// Without a container no view is created
			return null;
		}
		
		View view = inflater.inflate(R.layout.report_details_wifi_vs_mobile_layout,
				container, false);
		
		rootView = view;
		
		return view;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A position above the cached limit shows the need-more-data message and puts the spinner
		// back on selectedPosition; with a cache of 1, picking 2 is refused. That reset then
		// matches selectedPosition and does nothing. Only a new, allowed position updates the
		// label and redraws.
		if( position > this.settings.getCsReportsCache() ) {
			
			listener.onResult(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
			this.timeSpinner.setSelection(this.selectedPosition);
			
		} else if (this.selectedPosition != position) {
			this.selectedPosition = position;
			this.selectedTimeFrame = parent.getItemAtPosition(position)
					.toString();

            refreshChart();

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Nothing
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {

		// Id 1 is the more-info item added in onCreateOptionsMenu; it sends the same resources as
		// showInfo.
		case 1:

			listener.onResult(R.string.report_info_wifi_vs_mobile_title, R.string.report_info_wifi_vs_mobile_message);

			result = true;
			break;

		default:

			result = super.onOptionsItemSelected(item);
			break;


		}

		return result;

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Reads timeSpinner, which onActivityCreated creates; the key matches the one read in
		// onCreate.
		outState.putInt("selectedItemPosition",
				this.timeSpinner.getSelectedItemPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}


}
