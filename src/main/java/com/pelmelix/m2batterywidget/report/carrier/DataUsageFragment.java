/*
 * Shows a bar-chart report of either data or battery usage, chosen by the reportType argument,
 * with a legend of summary rows, a time-frame spinner and a sorting spinner. onCreate fixes the
 * report type and restores the time frame, sort order and display scope. onActivityCreated then
 * sets the title, builds the ReportChartProvider from those values and the settings' screen info,
 * sizes the layout from the screen, and last calls setupGraph, which needs reportData, screenSize
 * and chartHeight already set. When the provider has no data, the graph area is swapped for a
 * message and both spinners stop taking clicks. Phones hide the header and get an options-menu
 * item that sends the comparative info to the hosting activity; tablets wire the header's info
 * button to a RefreshClickListener.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.ReportChartProvider;
import com.pelmelix.m2batterywidget.criteria.ChannelSet;
import com.pelmelix.m2batterywidget.chart2.BaseChartView;
import com.pelmelix.m2batterywidget.chart2.CompoundViewHolder;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class DataUsageFragment extends BaseReportFragment implements Observer {

    /**
     * Screen info read from the settings in onActivityCreated and handed to the chart provider.
     */
    private ChannelSet reportSource;

	ReportsState settings = ReportsState.getInstance();

	WidgetState widgetState = WidgetState.getInstance();

	Spinner timeFrameSpinner;

	Spinner sortingSpinner;

	/**
	 * Time-frame spinner position; defaults to 2 and is replaced in onCreate from the settings
	 * cache (clamped to 2) or from saved state.
	 */
	int timeFrame = 2;

	/**
	 * Sorting spinner position, restored from saved state.
	 */
	int sortOrder = 0;

	View rootView;

	/**
	 * The hosting activity, cast in onAttach; it receives the comparative info.
	 */
	ResultCallback listener;

	Point screenSize;

	/**
	 * Built in onActivityCreated; setupGraph, refreshGraph and both info actions read it, so none
	 * of them may run before that.
	 */
	ReportChartProvider reportData;

	CompoundViewHolder legendView;

	BaseChartView chartView;

	/**
	 * Display scope passed to both the provider and the chart, saved under graphDisplaySelected.
	 */
	int graphDisplay = 0;

	// 7: data usage report, 9: battery usage report
	int reportType = 7;

	/**
	 * Label size, bar width and chart height start at these defaults and are overwritten by
	 * computeLayoutSizes; chartHeight becomes the chart holder's height.
	 */
	int labelSize = 20;

	int barWidth = 50;

	int chartHeight = 300;

	/**
	 * Title string resource, chosen from reportType in onActivityCreated and again in
	 * onCreateOptionsMenu.
	 */
	int titleResId;

	/**
	 * Creates the chart view from reportData and loads its series through refreshGraph. It then
	 * adds the view to chart_holder at full width and chartHeight pixels tall, builds the legend
	 * and fills it with the provider's summary rows.
	 */
	private void setupGraph() {

        chartView = reportData.createView(getActivity());

        chartView.init();
        chartView.setTextSize(screenSize);

        // Data goes into the view before the view is attached to the holder.
        refreshGraph();
		LinearLayout chartHolder = (LinearLayout) rootView.findViewById(R.id.chart_holder);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, chartHeight);

        chartHolder.setLayoutParams(chartParams);
        chartHolder.addView(chartView);
		 
		this.legendView = new CompoundViewHolder(getActivity());

        // Battery reports label the legend foreground and background; data reports and any other
        // type use mobile and Wi-Fi. Every type adds a total row.
        switch (this.reportType) {

            case 7:
                this.legendView.setTitles(getResources().getString(R.string.report_mobile),
                        getResources().getString(R.string.report_wi_fi),
                        getResources().getString(R.string.report_total));
                break;

            case 9:

                this.legendView.setTitles(getResources().getString(R.string.report_foreground),
                        getResources().getString(R.string.report_background),
                        getResources().getString(R.string.report_total));
                break;

            default:

                this.legendView.setTitles(getResources().getString(R.string.report_mobile),
                        getResources().getString(R.string.report_wi_fi),
                        getResources().getString(R.string.report_total));
                break;

        }

        this.legendView.setTextSize(screenSize);
		
		this.legendView.setGraphRows(this.reportData.getSummaryItems()); 

		LinearLayout graphRowHolder = (LinearLayout) rootView.findViewById(R.id.graph_row_holder);
		graphRowHolder.addView(this.legendView);


    }

    /**
     * Returns a new empty bundle; spinner positions and scope are stored through
     * onSaveInstanceState instead.
     */
    @Override
	public Bundle saveState() {
		Bundle state = new Bundle();

		return state;
	}

	/**
	 * Computes the label size, bar width and chart height based on the
	 * screen size
	 * 
	 * @param screenSize
	 */
	public void computeLayoutSizes(Point screenSize) {

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		Point presizedScreenSize = new Point();

		presizedScreenSize.x = screenSize.x;
		presizedScreenSize.y = screenSize.y;

		// Landscape tablets use half the width for the lookup: 1920x1080 becomes 960 wide and 1080
		// tall, which lands in the 22/80/480 tablet branch.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& isTablet == true) {

			presizedScreenSize.x = screenSize.x / 2;
		}

		// Branches are tried in order and the first whose height and width bounds both hold wins.
		// A 720x1280 portrait phone misses the 480, 800 and 960 height bands and takes 16/64/640.
		// A landscape phone 1280 wide and 720 tall fits no band, since every band caps width at
		// 1080 or less, and gets the 12/40/300 default.
		if (isTablet == false) {

			if ((presizedScreenSize.y <= 480) && (presizedScreenSize.x <= 320)) {
				
				this.labelSize = 12;
				this.barWidth = 40;
				this.chartHeight = 240;
				
			}
			else if ((presizedScreenSize.y <= 800) && (presizedScreenSize.x <= 480)) {
				
				this.labelSize = 12;
				this.barWidth = 40;
				this.chartHeight = 350;
			
			}
			else if ((presizedScreenSize.y <= 960) && (presizedScreenSize.x <= 540)) {
				
				this.labelSize = 16;
				this.barWidth = 55;
				this.chartHeight = 380;
			}
			else if ((presizedScreenSize.y <= 1280) && (presizedScreenSize.x <= 720)) {
				
				this.labelSize = 16;
				this.barWidth = 64;
				this.chartHeight = 640;
			}
			else if ((presizedScreenSize.y <= 1280) && (presizedScreenSize.x <= 768)) {
				
				this.labelSize = 16;
				this.barWidth = 64;
				this.chartHeight = 640;
			}

			else if ((presizedScreenSize.y <= 1920) && (presizedScreenSize.x <= 1080)) {
				
				this.labelSize = 16;
				this.barWidth = 80;
				this.chartHeight = 960;
			}

			else {

				this.labelSize = 12;
				this.barWidth = 40;
				this.chartHeight = 300;
			}

		} else {

			// Tablets use the same first-match order; a screen 800 wide and 480 tall fails the
			// first band on width and takes 14/40/400.
			if ((presizedScreenSize.y <= 480) && (presizedScreenSize.x <= 400)) {
				
				this.labelSize = 14;
				this.barWidth = 40;
				this.chartHeight = 200;
			}
			else if ((presizedScreenSize.y <= 480) && (presizedScreenSize.x <= 800)) {
				
				this.labelSize = 14;
				this.barWidth = 40;
				this.chartHeight = 400;
			}

			else if ((presizedScreenSize.y <= 600) && (presizedScreenSize.x <= 512)) {
				
				this.labelSize = 14;
				this.barWidth = 50;
				this.chartHeight = 250;
			}
			else if ((presizedScreenSize.y <= 600) && (presizedScreenSize.x <= 1024)) {
				
				this.labelSize = 20;
				this.barWidth = 64;
				this.chartHeight = 512;
			}

			else if ((presizedScreenSize.y <= 800) && (presizedScreenSize.x <= 620)) {
				
				this.labelSize = 18;
				this.barWidth = 50;
				this.chartHeight = 310;
			}

			else if ((presizedScreenSize.y <= 800) && (presizedScreenSize.x <= 1280)) {
				
				this.labelSize = 20;
				this.barWidth = 64;
				this.chartHeight = 490;
			}
			else if ((presizedScreenSize.y <= 1080) && (presizedScreenSize.x <= 960)) {
				
				this.labelSize = 22;
				this.barWidth = 80;
				this.chartHeight = 480;
			}
			else if ((presizedScreenSize.y <= 1080) && (presizedScreenSize.x <= 1920)) {
				
				this.labelSize = 26;
				this.barWidth = 80;
				this.chartHeight = 960;
			}
			// Default
			else {
				
				this.labelSize = 20;
				this.barWidth = 50;
				this.chartHeight = 500;

			}

		}

	}

	/**
	 * Pushes graphDisplay into the provider first so getChartSeries returns that scope's series,
	 * then sets the chart's data and calls updateAxisMax once the data is in place.
	 */
	public void refreshGraph() {

        this.reportData.setScope(this.graphDisplay);
        this.chartView.setData(this.reportData.getChartSeries(), this.graphDisplay);
        this.chartView.updateAxisMax();
		
	}
	
	/**
	 * Sends the first two entries of the provider's comparative info to the hosting activity, the
	 * same call the options-menu item makes; getComparativeInfo must return at least two entries.
	 */
	public void showReportDetails() {

        int[] titleItems = this.reportData.getComparativeInfo();
        listener.onResult(titleItems[0], titleItems[1]);

    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.report_title);

        // Report types other than 7 and 9 leave titleResId as it was.
        switch (this.reportType) {

            case 7:

                this.titleResId = R.string.data_usage;

                break;

            case 9:


                this.titleResId = R.string.battery_usage;
                break;



        }

        titleTextView.setText(this.titleResId);

        // The provider is built from values fixed in onCreate (reportType, timeFrame,
        // graphDisplay), so onCreate must have run first.
        this.reportSource = this.settings.getScreenInfo();

        this.reportData = new ReportChartProvider(this.reportType,
                this.reportSource,
                this.graphDisplay,
                this.timeFrame, getResources());
        
        // With no data, these views are looked up through the activity rather than rootView, and
        // the scroll view holding the graph is hidden in favour of the message.
        if(this.reportData.isDataAvailable() == false) {
        	
        	LinearLayout gHolder = (LinearLayout)getActivity().findViewById(R.id.message_holder);
        	
    		ScrollView data = (ScrollView) getActivity().findViewById(R.id.graph_holder);
    		data.setVisibility(View.GONE);
    		
    		gHolder.setVisibility(View.VISIBLE);
    		
    		TextView messageTextView = (TextView)getActivity().findViewById(R.id.messageTextView);
    		
    		messageTextView.setText(getResources().getString(R.string.report_message_no_data));
        }

        // Screen size must be known before setupGraph, which uses it for text sizes and, through
        // computeLayoutSizes, for the chart height.
        screenSize = this.widgetState.getScreenSize(getActivity());
        computeLayoutSizes(screenSize);

        this.timeFrameSpinner = (Spinner) rootView.findViewById(R.id.spinnerTimeFrame);
        this.timeFrameSpinner.setOnItemSelectedListener(new ReportSpinnerListener(this));

        // Create an ArrayAdapter using the string array and a default spinner
        // layout
        String[] timeFrameLabels = getResources().getStringArray(R.array.time_sorting_array_short);

        ArrayAdapter<String> timeFrameAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.custom_spinner_text_layout, timeFrameLabels);
        // Specify the layout to use when the list of choices appears
        timeFrameAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        this.timeFrameSpinner.setAdapter(timeFrameAdapter);
        // Restores the time-frame position chosen in onCreate.
        this.timeFrameSpinner.setSelection(this.timeFrame);

        this.sortingSpinner = (Spinner) rootView.findViewById(R.id.spinnerSorting);
        this.sortingSpinner.setOnItemSelectedListener(new PeriodSelectListener(this));

        // The provider's labels are CharSequences and are copied as Strings for the String
        // adapter.
        ArrayList labelHolder = new ArrayList();

        CharSequence[] sortingLabels = this.reportData.getOptionLabels();

        for(CharSequence labelItem : sortingLabels) {

            labelHolder.add(labelItem.toString());
        }

        ArrayAdapter<String> sortingAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.custom_spinner_text_layout, labelHolder);
        // Specify the layout to use when the list of choices appears
        sortingAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        this.sortingSpinner.setAdapter(sortingAdapter);
        this.sortingSpinner.setSelection(this.sortOrder);
        
        // Without data both spinners ignore clicks, so the selection cannot change while the
        // message is shown.
        if(this.reportData.isDataAvailable() == false) {
        	
        	this.timeFrameSpinner.setClickable(false);
        	this.sortingSpinner.setClickable(false);
        	
        }

        setupGraph();

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        // Phones enable the options menu and hide the header; tablets keep the header and wire its
        // info button.
        if (isTablet == false) {

            setHasOptionsMenu(true);
            RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.header);
            headerLayout.setVisibility(View.GONE);
        } else {

            infoButton.setOnClickListener(new RefreshClickListener(this));

        }

    }

	/**
	 * Keeps the activity as the ResultCallback; an activity that does not implement it fails here
	 * with a ClassCastException naming the activity, not later on first use.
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
	}

	/**
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Registers with the settings singleton; onDestroy removes the registration.
        this.settings.addObserver(this);

		this.timeFrame = this.settings.getCsReportsCache();
		
		// Cached values of 3 or more are clamped to 2, so 5 becomes 2.
		if(this.timeFrame >= 3) {
			
			this.timeFrame = 2;
		}

		// Saved state overrides the cache, and a missing key falls back to 0.
		if (savedInstanceState != null) {
			this.timeFrame = savedInstanceState.getInt(
					"selectedItemPositionTimeFrame", 0);
			this.graphDisplay = savedInstanceState.getInt(
					"graphDisplaySelected", 0);
			this.sortOrder = savedInstanceState.getInt(
					"selectedItemPositionSorting", 0);

		}

		// The selectedReport argument picks the report type, defaulting to 7 when absent.
		if(getArguments() != null) {

            Bundle argBundle = getArguments();

            this.reportType = argBundle.getInt("selectedReport", 7);
        }
	}

	/**
	 * Enabled only on phones. Clears the menu and adds one always-shown item with id 1, which
	 * onOptionsItemSelected handles. Then titles the action bar by report type, using
	 * R.string.reports for unknown types.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();

		MenuItem moreInfo = menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.report_more_info));

		moreInfo.setTitle(getResources().getString(R.string.report_more_info));
		moreInfo.setIcon(R.drawable.report_faq_white);
		moreInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        switch (this.reportType) {

            case 7:

                this.titleResId = R.string.data_usage;

                break;

            case 9:

                this.titleResId = R.string.battery_usage;
                break;

            default:

                this.titleResId = R.string.reports;
                break;

        }

        getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(this.titleResId));
        getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (container == null) {
			// Without a container no view is created
			return null;
		}

        View view;

        // Every branch inflates the same layout and keeps it in rootView; data-usage reports hide
        // the tvBgFg label, which battery reports keep.
        switch (this.reportType) {

            case 7:

                view = inflater.inflate(
                        R.layout.crowd_sourced_report_data_usage, container, false);
                this.rootView = view;

                View battLabel = view.findViewById(R.id.tvBgFg);

                battLabel.setVisibility(View.GONE);
                break;

            case 9:

                view = inflater.inflate(
                        R.layout.crowd_sourced_report_data_usage, container, false);
                this.rootView = view;

                break;

            default:

                view = inflater.inflate(
                        R.layout.crowd_sourced_report_data_usage, container, false);
                this.rootView = view;
                break;

        }

        return view;
	}

    @Override
    public void onDestroy() {

        // Unregistering stops the singleton's observer list from keeping a reference to this
        // fragment after it is destroyed.
        this.settings.deleteObserver(this);
        super.onDestroy();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {

		// Id 1 is the more-info item; it does what showReportDetails does and consumes the
		// selection, while other ids go to the superclass.
		case 1:

            int[] titleItems = this.reportData.getComparativeInfo();
            listener.onResult(titleItems[0], titleItems[1]);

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
		// Spinner positions are saved only once onActivityCreated has created the spinners; the
		// keys match those read in onCreate.
		if (this.timeFrameSpinner != null) {

			outState.putInt("selectedItemPositionTimeFrame",
					this.timeFrameSpinner.getSelectedItemPosition());
		}

		if (this.sortingSpinner != null) {

			outState.putInt("selectedItemPositionSorting",
					this.sortingSpinner.getSelectedItemPosition());
		}

		outState.putInt("graphDisplaySelected", this.graphDisplay);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
 	}

	/**
	 * Called when the settings notify observers; a non-null payload is read as an Integer, and a
	 * payload of any other type logs an error and keeps -1.
	 */
	@Override
	public void update(Observable observable, Object data) {

        int dataToLoad = -1;

        if(data != null) {

            try {

                dataToLoad = (Integer) data;
            }
            catch (Exception e) {

                Log.e("CrowdSourcedReportDataUsage", "object in update method not an int");
                dataToLoad = -1;
            }
        }

	}

}
