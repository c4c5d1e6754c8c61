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

/**
 * Report fragment listing apps by battery usage.
 */
public class BatteryReportFragment 
		extends BaseReportFragment implements Observer, AdapterView.OnItemSelectedListener {
		
    /** Shared report state; observed for data updates.  */
    private ReportsState monitor = ReportsState.getInstance();
    
    /** Used to reference out Device information Wrapper  */
    WidgetState deviceInfo = WidgetState.getInstance();

    /**
     * The host activity, set in onAttach. It shows the info dialogs and receives selected items on
     * tablets.
     */
    ResultCallback listener;
    
    // UI components
    
    PackageManager packageManager;
    
    /** Container holding the ListView and other summary information   */
    View rootView;    
    
    /** Displays a list representation of rows of AppList data.  Initially null.    */
    ListView listView;
    
    /** One of three Segmented Control Buttons; selects the total battery usage.         */
    Button totalButton;
    
    /** One of three Segmented Control Buttons; selects the background battery usage.           */
    Button backgroundButton;
    
    /** One of three Segmented Control Buttons; selects the battery usage.                */
    Button foregroundButton;
    
    /** Progress indicator shown while the list loads         */    
    LinearLayout progressHolder;
    
    /** Drop-down for the time period   */
    Spinner timeSpinner;
    
    /** Used to identify the currently-selected time period     */
    String selectedPeriodLabel;
    
    /** Used in conjunction with {@link #selectedPeriodLabel} to identify the currently-selected Drop-Down element              */
    int selectedPosition;
    
    /** Adapter for the list of apps.  Initially null   */
    AppGaugeListAdapter adapter;

    /**
     * Query expression passed to the data store. Each segmented button sets one of three values.
     */
    String dataType;
    
    /**
     * Largest weight from the last load. Each load task resets and recomputes it.
     */
    double maxUsage = 0.0;
    
    NumberFormat usageFormat = new DecimalFormat("###.##");
	
    /**
     * Scroll state applied after each load, but only when the position is positive or the offset
     * is non-zero.
     */
    int scrollPosition = 0;
    int scrollTop = 0;
    
    /**
     * 0 = foreground, 1 = background, 2 = total. Arguments and saved state default it to 2, but
     * the field starts at 0 when neither supplies it.
     */
    int selectedButton;

    /** Provides static access to query data storage   */
    DatabaseHandler appDataStore;
 
    public BatteryReportFragment() {
    	
    	this.appDataStore = DatabaseHandler.getInstance();
    	dataType = "battery";
    }


    /**
     * Needs timeSpinner, so it must run after onActivityCreated. The keys scrollPosition, top and
     * whichButtonSelected are the ones onCreate reads from the arguments.
     */
    @Override
    public Bundle saveState() {
    	
    	Bundle extras = new Bundle();
    	
    	if (listView != null) {
	    	extras.putInt("scrollPosition", listView.getFirstVisiblePosition());
	    	View itemView = listView.getChildAt(0);
	    	// An empty list has no first child, so the offset is recorded as 0.
	    	extras.putInt("top", (itemView == null) ? 0 : itemView.getTop());
    	}
    	
    	extras.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
    	extras.putInt("whichButtonSelected", selectedButton);
    	
    	return extras;
    	
    }
    
    // Picks the button text size from the screen size

    public int getButtonTextSize() {

        // Returns a dp text size for the segmented buttons. Phones within 480 wide and 800 tall
        // get 12, phones within 540x960 get 14, and larger phones get 16; for example, a 720x1280
        // phone gets 16. Tablets get 14 within 800 wide and 480 tall, otherwise 16. For phones the
        // second half of the outer test decides alone, since exceeding 800x480 already exceeds
        // 480x320.
        Point p = this.deviceInfo.getScreenSize(this.getActivity());
        boolean tabletSizeCheck = getResources().getBoolean(R.bool.isTablet);

        // Screens larger than 480x320 and 800x480, or tablets
        if (((p.y > 480 || p.x > 320) || tabletSizeCheck) &&
                ((p.y > 800 || p.x > 480) || tabletSizeCheck)) {

            if ((p.y <= 960 && p.x <= 540) && !tabletSizeCheck)
                return 14;

            else if ((p.y <= 1280 && p.x <= 720) && !tabletSizeCheck)
                return 16;

            else if ((p.y <= 1920 && p.x <= 1080) && !tabletSizeCheck)
                return 16;

            else if ((p.y <= 480 && p.x <= 800) && tabletSizeCheck)
                return 14;

            else if ((p.y <= 600 && p.x <= 1024) && tabletSizeCheck)
                return 16;

            else
                return 16;

        } else {
            return 12;
        }


    }

	/**
	 * Spawns a background thread to handle the task of asynchronously loading data from
	 * the database into the ListView through its Adapter instance.
	 */
	public void reloadData() {
		// Does nothing until onStart has looked up the list view. Each call starts a new thread.
		if (listView != null) {
			new Thread(new BatteryReportLoadTask(this)).start();
	    }
	}

    public void showInfoDialog() {
        // Open the Info Dialog
        this.listener.onResult(R.string.report_info_battery_title, R.string.report_info_battery_message);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	TextView tv = (TextView) this.rootView.findViewById(R.id.report_title);
    	tv.setText(getResources().getString(R.string.carrier_battery_report_title_short));

        this.timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);

		timeSpinner.setOnItemSelectedListener(this);

		// Build up the Adapter used by this and load in the String entries
		String[] spinnerArray = getResources().getStringArray(R.array.time_sorting_array);
		ArrayAdapter<String> spinAdapt = new ArrayAdapter<String>(getActivity(), 
				R.layout.custom_spinner_text_layout, spinnerArray);
		spinAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(spinAdapt);
    	
        // selectedPosition was set in onCreate. Selecting it before reading the label keeps
        // selectedPeriodLabel in step with the spinner for the first load.
        timeSpinner.setSelection(selectedPosition);
        selectedPeriodLabel = timeSpinner.getSelectedItem().toString();
        
        this.progressHolder = (LinearLayout) this.rootView.findViewById(R.id.progress_holder);

        // Set Up the Total Button
        
        int textSize = getButtonTextSize();

        totalButton = (Button) this.rootView.findViewById(R.id.total_button);
        totalButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        totalButton.setOnClickListener(new BatteryReportTotalButtonListener(this));
        
        foregroundButton = (Button) this.rootView.findViewById(R.id.foreground_button);
        foregroundButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        foregroundButton.setOnClickListener(new BatteryReportForegroundButtonListener(this));

        // Set Up the Background Button

        backgroundButton = (Button) this.rootView.findViewById(R.id.background_button);
        backgroundButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        backgroundButton.setOnClickListener(new BatteryReportBackgroundButtonListener(this));

        dataType = "battery";


		// Pick the data type of the selected button and disable that button
		switch (selectedButton) {

		// Picks the query from selectedButton and disables the matching button, as the click
		// listeners do. Any other value falls back to foreground.
		case 0: // default battery
			dataType = "battery";
			foregroundButton.setEnabled(false);
			break;

		case 1: // back_battery
			dataType = "back_battery";
			backgroundButton.setEnabled(false);
			break;

		case 2: // battery + l.back_battery
			dataType = "battery + l.back_battery";
			totalButton.setEnabled(false);
			break;

		default: // default battery
			dataType = "battery";
			foregroundButton.setEnabled(false);
			break;
		}

        ImageButton infoButton = (ImageButton) this.rootView.findViewById(R.id.info_button);
        boolean tabletSizeCheck = getResources().getBoolean(R.bool.isTablet);
        // Phones show the info entry in the options menu and hide the button; tablets use the
        // button instead.
        if(!tabletSizeCheck) {
            this.setHasOptionsMenu(true);
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setOnClickListener(new BatteryReportInfoButtonListener(this));
        }


    }
    
    /**
     * Keeps the activity as the result callback.
     */
    @Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The host activity must implement ResultCallback, or attaching fails with a
	    // ClassCastException.
	    try {
	        this.listener = (ResultCallback) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnAppSelectedListener");
	    }
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// Observed until onDestroy, which removes the observer.
		this.monitor.addObserver(this);
		
		this.packageManager = getActivity().getPackageManager();
			
		// The period index comes from the report cache, not from these arguments.
		// whichButtonSelected defaults to 2 (total).
		if (this.getArguments() != null) {
			scrollPosition = getArguments().getInt("scrollPosition", 0);
			scrollTop = getArguments().getInt("top", 0);
			selectedButton = getArguments().getInt("whichButtonSelected", 2);
			selectedPosition = this.monitor.getCsReportsCache();
		}
		
		// Saved state is applied after the arguments, so it wins where both are present. A saved
		// position of 0 or a top of 0 does not overwrite the values taken from the arguments.
		if (savedInstanceState != null) {
			// set the desired scroll position
			int savedPosition = savedInstanceState.getInt("listScrollPosition", 0);
			if (savedPosition > 0)
				scrollPosition = savedPosition;
			
			int savedTop = savedInstanceState.getInt("listScrollTop", 0);
			if (savedTop != 0)
				scrollTop = savedTop;
			
			selectedPosition = savedInstanceState.getInt("selectedItemPosition", 3);
			
			selectedButton = savedInstanceState.getInt("whichButtonSelected", 2);
		}
				
		// Cleared here so that onResume reloads only on a request raised after this point.
		this.monitor.debugMode = false;	
		
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        // Item id 1 is the id matched in onOptionsItemSelected.
        MenuItem moreInfo = menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.report_more_info));
        moreInfo.setTitle(getResources().getString(R.string.report_more_info));
        moreInfo.setIcon(R.drawable.report_faq_white);

        moreInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
	 * {@inheritDoc}
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Most of the setup is done in onActivityCreated.

        if (container == null)
            // No container: nothing to inflate
            return null;

        View v = inflater.inflate(R.layout.report_details_layout, container, false);
        
        this.rootView = v;

        return this.rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
    	this.monitor.deleteObserver(this);
    	super.onDestroy();
    	
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, 
            int pos, long id) {
    	
        // Triggered when the user selects a new time range; reload the list of usage information
    	
    	if (pos > this.monitor.getCsReportsCache()) {
                // Periods beyond the index allowed by getCsReportsCache are refused. The spinner
                // goes back to selectedPosition, so its callback then matches and does not reload.
                this.listener.onResult(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
            timeSpinner.setSelection(selectedPosition);
    		
    	} else {
    	
	    	// Reselecting the current period does nothing. This includes the spinner's callback
	    	// for the selection made in onActivityCreated.
	    	if (selectedPosition != pos) {
	    		selectedPosition = pos;
	    		// Determine the defined interval from the label
	        	String interval = parent.getItemAtPosition(pos).toString();
	        	selectedPeriodLabel = interval;
    
	        	// The list stays hidden behind the progress indicator until BatteryReportUpdater
	        	// swaps them back.
	        	this.listView.setVisibility(View.GONE);
	        	this.progressHolder.setVisibility(View.VISIBLE);
	        	this.reloadData();
	    	}
    	}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // NOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                this.listener.onResult(R.string.report_info_battery_title, R.string.report_info_battery_message);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
    	// sendEnabled is on only while this fragment is resumed.
    	this.monitor.sendEnabled = false;
    	super.onPause();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
	    // A pending debugMode flag asks for a reload on resume and is consumed here.
	    if (this.monitor.debugMode) {
	    	this.listView.setVisibility(View.GONE);
	    	this.progressHolder.setVisibility(View.VISIBLE);
	      this.monitor.debugMode = false;
	      this.reloadData();
	    }
    	
    	this.monitor.sendEnabled = true;
    	
    	super.onResume();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	
    	// These are the keys onCreate reads from savedInstanceState. Nothing is saved before
    	// onStart sets listView.
    	if (this.listView != null) {
	    	// Save the scroll position in the ListView so we can scroll back to that position
	    	// after the data is reloaded
	    	outState.putInt("listScrollPosition", this.listView.getFirstVisiblePosition());
	    	View itemView = this.listView.getChildAt(0);
	    	outState.putInt("listScrollTop", (itemView == null) ? 0 : itemView.getTop());
	    	outState.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
	    	outState.putInt("whichButtonSelected", selectedButton);
    	}
    	
        super.onSaveInstanceState(outState);
    }

    /**
    * {@inheritDoc}
    */
    @Override
	public void onStart() {
	    super.onStart();
	
	    // Initialize all values on the UI
	    this.listView = (ListView) this.rootView.findViewById(R.id.apps_list_view);
		// listView is first set here, so reloadData does nothing before this point.
		this.listView.setOnItemClickListener(new BatteryReportAppClickListener(this));

	    // Reloads on every start, including returns from a details screen.
	    reloadData();
    }
    

    /**
     * {@inheritDoc}
     */
	@Override
	public void update(Observable obs, Object obj) {

		if (obj != null) {

			// Stays -1 if the payload is not an Integer.
			int notification = -1;
			
			try {
				notification = (Integer) obj;
			} catch (Exception e) {
				Log.e("CarrierReportBatteryFragment", 
						"object in update method not an int");
			}
			
			// Reload the list on this notification
			if (notification == 9 && listView != null) {				
                this.listView.setVisibility(View.GONE);
                this.progressHolder.setVisibility(View.VISIBLE);
                this.reloadData();
			}
		
			notification = -1;
			try {
				// Each payload type fails one of the two casts, so an Integer can only match 9 and
				// a Bundle can only match 11. A Bundle without a flag yields -1.
				notification = ((Bundle) obj).getInt("flag", -1);
			} catch (Exception e) {
				Log.e("CarrierReportBatteryFragment", 
						"object is not a bundle");
			}
			
			// Reload the list on this notification
			if (notification == 11 && listView != null) {				
                this.listView.setVisibility(View.GONE);
                this.progressHolder.setVisibility(View.VISIBLE);
                this.reloadData();
			}
			
		}
		
	}

}
