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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.AppInfo2;
import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2appinsight.sdk.vo.UsageAggregate;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The fragment that formats the report for battery usage
 *
 */

public class CarrierReportBatteryFragment extends BaseReportFragment implements Observer {

    // List showing the apps
    ListView listView;
    /**
     * Shown in place of the list while a reload runs; ShowAppListRunnable hides it again once the
     * adapter is set.
     */
    LinearLayout progressHolder;
    /**
     * List position to restore. It comes from the arguments or the saved state and is applied only
     * when the position is above 0 or the top offset is not 0.
     */
    int scrollPosition = 0;
    int scrollTop = 0;

    /**
     * Replaced on every reload. It is built on the worker thread and attached to the list on the
     * UI thread.
     */
    RunningAppListAdapter adapter;
    /**
     * The host activity, cast in onAttach. It receives the info dialog request and, on tablets,
     * the selected app.
     */
    ResultCallback listener;

    // Used to load app icons
    PackageManager packageManager;

    // Used to query AppInsight SDK for detailed app record
    SdkModel appInsight = SdkModel.getInstance();
    private ReportsState batteryMonitor = ReportsState.getInstance();
    WidgetState displayHelper = WidgetState.getInstance();
    DatabaseHandler insightCollector = DatabaseHandler.getInstance();

    // Selects which battery value is shown: foreground ("battery"), background ("back_battery")
    // or total ("battery + l.back_battery")
    String metricKey = "battery";

    Button totalButton;
    Button foregroundButton;
    Button backgroundButton;

    /**
     * Metric codes: 0 = foreground, 1 = background, 2 = total. The same codes are stored under
     * "whichButtonSelected" in every bundle. When the key is missing, onCreate defaults to 2.
     */
    int selectedButton;

    // Variable holds data of the most energy hungry app
    double maxValue = 0;

    // Numeric format
    NumberFormat numberFormat = new DecimalFormat("###.##");

    /**
     * Set in onCreateView. Later lifecycle methods and the click listeners look up their views
     * through it.
     */
    View rootView;

    /**
     * Retrieve the data from the SDK and update data model
     */
    final void fillAppList(ArrayList loadedAppList )
    {

        // Get the list of apps on the system
        ArrayList<AppInfo2> appList = appInsight.events;

        // Loop over the list we retrieved, and for each app, retrieve the metrics we want
        for (AppInfo2 appInfo : appList)
        {
            // One row per app in the SDK event list. Its weight comes from that app's aggregate in
            // pendingMap, looked up by app id.
            ProfileInfo appItem = new ProfileInfo(appInfo.getAppId(), appInfo.getAppName(), appInfo.getPackageName());

            UsageAggregate usageAggregate = (UsageAggregate) appInsight.pendingMap.get(appInfo.getAppId());

            // The key is matched ignoring case. A key that matches none of the three branches
            // leaves weight unset here.
            if (metricKey.equalsIgnoreCase("battery"))
            {
                appItem.weight = usageAggregate.primaryAverage;
            }

            else if (metricKey.equalsIgnoreCase("back_battery"))
            {
                appItem.weight = usageAggregate.secondaryAverage;
            }

            // Total: average of foreground and background energy
            else if (metricKey.equalsIgnoreCase("battery + l.back_battery"))
            {

                // If the foreground value is zero, use the background value
                if (usageAggregate.primaryAverage <= 0)
                {
                    // Foreground is zero or negative, so the background value is used alone, even
                    // when it is also zero.
                    appItem.weight = usageAggregate.secondaryAverage;
                }

                // If the background value is zero, use the foreground value
                else if (usageAggregate.secondaryAverage <= 0)
                {
                    appItem.weight = usageAggregate.primaryAverage;
                }

                else
                {
                    // Both values are positive, so the mean is used: 40 foreground and 10
                    // background give 25.
                    appItem.weight = (usageAggregate.primaryAverage + usageAggregate.secondaryAverage) / 2;
                }
            }

            // Rows are appended to the caller's list in SDK order. Nothing is sorted here.
            loadedAppList.add(appItem);
        }
    }

    /**
     * Current list position and selected button, to restore the report later
     */
    @Override
    public Bundle saveState()
    {
        // These keys match the ones onCreate reads from the arguments, so this bundle can be
        // passed back as arguments to restore the report.
        Bundle bundle = new Bundle();
        if (listView != null)
        {
            bundle.putInt("scrollPosition", listView.getFirstVisiblePosition());

            int top = 0;
            // Pixel offset of the first visible row. It stays 0 while the list has no children.
            View firstView = listView.getChildAt(0);
            if (firstView != null)
            {
                top = firstView.getTop();
            }
            bundle.putInt("top", top);
        }
        bundle.putInt("whichButtonSelected", selectedButton);
        return bundle;
    }

    /**
     * Get the text size for the text views
     */
    public int computeTextSize()
    {
        // Returns a size in sp. Branches are tested in order and the first match wins. Phone
        // bounds need !isTablet and tablet bounds need isTablet. For example, a 480x800 phone gets
        // 12, a 720x1280 phone gets 16, and anything past every bound gets 16.
        int rtn;
        Point size = displayHelper.getScreenSize(getActivity());
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        // move through resolutions here from smallest to largest.

        // Phones up to 320x480
        if (size.y <= 480 && size.x <= 320 && !isTablet) {
            rtn = 12;
        }
        // Phones up to 480x800
        else if (size.y <= 800 && size.x <= 480 && !isTablet) {
            rtn = 12;
        }
        // Phones up to 540x960
        else if (size.y <= 960 && size.x <= 540 && !isTablet) {
            rtn =14;
        }
        // Phones up to 720x1280
        else if (size.y <= 1280 && size.x <= 720 && !isTablet) {
            rtn = 16;
        }
        // Phones up to 1080x1920
        else if (size.y <= 1920 && size.x <= 1080 && !isTablet) {
            rtn = 16;
        }
        // Tablets up to 800x480
        else if (size.y <= 480 && size.x <= 800 && isTablet) {
            // Tablet bounds take x as the longer side, e.g. 800x480.
            rtn = 14;
        }
        // Tablets up to 1024x600
        else if (size.y <= 600 && size.x <= 1024 && isTablet) {
            rtn = 16;
        }
        else {
            rtn = 16;
        }

        return rtn;
    }


    // Reload the app list on a background thread

    public void reloadList()
    {
        // The list does not exist before onStart, so there is nothing to reload yet.
        if(listView == null)
            return;

        // Loading runs off the UI thread. LoadAppsTask posts the finished list back through
        // runOnUiThread.
        Thread thread2 = new Thread(new LoadAppsTask(this));
        thread2.start();
    }


    /**
     * Show the "More info" dialog
     */
    public void showInfoDialog()
    {
        // Activity acts as a callback listener for the "More info" dialog
        listener.onResult(R.string.report_info_battery_title, R.string.report_info_battery_message);
    }


    /*
    ###############################################################################################
        FRAGMENT LIFECYCLE FUNCTIONS
    ###############################################################################################
    */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set title
        TextView titleTextView = (TextView)  rootView.findViewById(R.id.report_title);
        titleTextView.setText(getResources().getString(R.string.carrier_battery_running_apps_report_title_short));

        progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);

        // One sp size is shared by all three metric buttons.
        int textSize = computeTextSize();

        // Set up the "Total" button
        totalButton = (Button) rootView.findViewById(R.id.total_button);
        totalButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        totalButton.setOnClickListener(new TotalButtonClickListener(this));

        foregroundButton = (Button) rootView.findViewById(R.id.foreground_button);
        foregroundButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        foregroundButton.setOnClickListener(new ForegroundButtonClickListener(this));

        backgroundButton = (Button) rootView.findViewById(R.id.background_button);
        backgroundButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        backgroundButton.setOnClickListener(new BackgroundButtonClickListener(this));

        // The button for the current metric is disabled to mark it as selected. An unknown code
        // falls back to foreground.
        metricKey = "battery";
        switch(selectedButton) {
            case 0:
                metricKey = "battery";
                foregroundButton.setEnabled(false);
                break;
            case 1:
                metricKey = "back_battery";
                backgroundButton.setEnabled(false);
                break;
            case 2:
                metricKey = "battery + l.back_battery";
                totalButton.setEnabled(false);
                break;
            default:
                metricKey = "battery";
                foregroundButton.setEnabled(false);
                break;
        }

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

        // Tablets use the on-screen info button. Phones hide it and show the same dialog from an
        // action bar item with id 1.
        if (getResources().getBoolean(R.bool.isTablet)) {
            infoButton.setOnClickListener(new InfoButtonClickListener(this));        // Set the action to take when clicked
        }
        else {
            setHasOptionsMenu(true);
            infoButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try
        {
            listener = (ResultCallback) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered for the fragment's whole life and is removed in onDestroy.
        batteryMonitor.addObserver(this);

        // Retrieve Android package manager in order to fetch app icons
        packageManager = getActivity().getPackageManager();

        // Retrieve any necessary information that was passed to this activity
        if (getArguments() != null)
        {
            // Arguments give the starting position and metric. A missing metric defaults to 2
            // (total).
            scrollPosition = getArguments().getInt("scrollPosition", 0);
            scrollTop = getArguments().getInt("top", 0);
            selectedButton = getArguments().getInt("whichButtonSelected", 2);
        }

        // If passed an saved state bundle, restore state from it
        if (savedInstanceState != null)
        {
            // Saved state uses the listScroll* keys, not the argument keys. A saved 0 keeps the
            // value taken from the arguments.
            int newScrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
            if (newScrollPosition > 0)
            {
                scrollPosition = newScrollPosition;
            }
            int newScrollTop = savedInstanceState.getInt("listScrollTop", 0);
            if (newScrollTop != 0)
            {
                scrollTop = newScrollTop;
            }
            // The saved metric always replaces the argument value and defaults to 2.
            selectedButton = savedInstanceState.getInt("whichButtonSelected", 2);
        }

        batteryMonitor.debugMode = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only the info item appears.
        menu.clear();

        // "More info" action
        MenuItem item = menu.add(0, 1, 0, getResources().getString(R.string.report_more_info));
        item.setTitle(getResources().getString(R.string.report_more_info));
        item.setIcon(R.drawable.report_faq_white);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Without a container no view is inflated and rootView stays null.
        if (container == null)
        {
            return null;
        }

        // Set up the main layout for the report
        rootView = inflater.inflate(R.layout.report_details_no_spinner_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches addObserver in onCreate, so the ReportsState singleton stops notifying this
        // fragment.
        batteryMonitor.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Id 1 is the info item added in onCreateOptionsMenu.
            case 1:

                listener.onResult(R.string.report_info_battery_title, R.string.report_info_battery_message);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {


        // This fragment sets sendEnabled to true on resume and false on pause.
        batteryMonitor.sendEnabled = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        // If debugMode was set while away, the list is reloaded on return and the flag is cleared.
        if (batteryMonitor.debugMode)
        {
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);

            batteryMonitor.debugMode = false;
            reloadList();
        }
        batteryMonitor.sendEnabled = true;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Save the position in the list view and the selected button
        if (listView != null)
        {
            // Written under the listScroll* keys that onCreate reads from savedInstanceState.
            int listScrollPosition = listView.getFirstVisiblePosition();
            outState.putInt("listScrollPosition", listScrollPosition);

            int top = 0;
            View firstView = listView.getChildAt(0);
            if (firstView != null)
            {
                top = firstView.getTop();
            }
            outState.putInt("listScrollTop", top);
            outState.putInt("whichButtonSelected", selectedButton);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();

        // The list is looked up and reloaded on every start, so returning to the fragment
        // refreshes the data.
        listView = (ListView) rootView.findViewById(R.id.apps_list_view);

        listView.setOnItemClickListener(new RunningAppClickListener(this));

        reloadList();
    }


    @Override
    public void update(Observable observable, Object data)
    {
        // ReportsState notifications: an Integer 9 or a Bundle whose "flag" is 11 hides the list
        // and reloads it. Any other code is ignored.
        if (data == null) return;

        // The notification is either an Integer code or a Bundle with a "flag" code
        int what;
        try {
            // A payload that is not an Integer, such as a Bundle, leaves what at -1.
            what = (Integer) data;
        }
        catch (Exception e)
        {
            Log.e("CarrierReportBatteryFragment", "object in update method not an int");
            what = -1;
        }

        if (what == 9 && listView != null)
        {
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);

            reloadList();
        }

        what = -1;
        try {
            // An Integer payload fails this cast, so what stays -1.
            Bundle bundle = (Bundle)data;
            what = bundle.getInt("flag", -1);

        }
        catch (Exception e)
        {
            Log.e("CarrierReportBatteryFragment", "object is not a bundle");
        }
        if (what == 11 && listView != null)
        {
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);

            reloadList();
        }
    }
}
