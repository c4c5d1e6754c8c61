/*
 * Shows a ranked list of apps by battery, CPU or memory use, for a chosen time window and a
 * foreground, background or total grouping. The lifecycle fills its state in order. onCreate
 * restores scroll, button, resource type and overlay state from arguments and saved state.
 * onActivityCreated turns the resource type into a key and titles and picks the sort key, and
 * onStart binds the list and starts the first load. Each reload runs AppListSorter on a new
 * thread, which writes totals, overlay state and the adapter back into these package-private
 * fields and then hands off to AppListUiUpdater. Reloads also come from the spinner, the grouping
 * buttons, onResume, and notifications from the two observed singletons.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

public class CarrierReportTopUsersFragment extends BaseReportFragment implements
        AdapterView.OnItemSelectedListener, Observer
{

    View rootView;

    // settings info
    ReportsState reportSettings = ReportsState.getInstance();
    /**
     * Supplies the data store, memory info and screen size. Both this and reportSettings are
     * observed for reload notifications.
     */
    WidgetState dataManager = WidgetState.getInstance();
    AlertManager analytics = AlertManager.getInstance();

    // data store
    PackageManager packageManager;
    ReportListAdapter listAdapter;

    // UI elements
    LinearLayout progressHolder;
    ListView appsListView;
    Spinner timeSpinner;
    RelativeLayout overlayHolder;
    TextView overlayMessage;

    // state values

    int resourceType = 0;
    /**
     * The query key is built from resourceKey: the plain key for foreground, back_ plus the key
     * for background, and all_ plus the key for total. resourceType 0, 1 and 2 map to battery, cpu
     * and memory in applyReportType.
     */
    String sortKey = "battery";
    String resourceKey = "";
    /**
     * Written by AppListSorter: the largest weight seen, or at least 100 for CPU and total memory
     * for memory. totalUsage is the sum of weights that percentages are measured against.
     */
    double maxUsage = 0;
    Double totalUsage = (double) 0;
    /**
     * Spinner label text, which AppListSorter compares with localized labels to choose the time
     * window.
     */
    String timeFilter;
    NumberFormat oneDecimalFormat = new DecimalFormat("###.#");
    NumberFormat twoDecimalFormat = new DecimalFormat("###.##");

    // saved state
    int scrollPosition = 0;
    /**
     * Pixel offset of the first visible row, paired with scrollPosition to restore the list.
     */
    int scrollTop = 0;
    /**
     * 0 is foreground, 1 background and 2 total, as set by the button listeners.
     */
    int whichButton;
    /**
     * The spinner index last accepted, used to ignore unchanged selections and to snap back from
     * refused ones.
     */
    int selectedTimeIndex;
    /**
     * -1 until a load decides, 1 when there is no data in range and the overlay is shown, 0 once
     * data exists. It is saved across recreation.
     */
    int overlayState = -1;

    /**
     * Set by applyReportType. titleResId and messageResId feed the info dialog opened from the
     * options menu.
     */
    int titleResId;
    int messageResId;
    int infoTitleResId;
    int titleShortResId;

    ResultCallback listener;


    public CarrierReportTopUsersFragment()
    {
        // Empty constructor required for fragment subclasses
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity must implement ResultCallback, since info dialogs and data warnings are
        // sent through it. Otherwise attaching fails with a ClassCastException.
        try
        {
            listener = (ResultCallback) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAppSelectedListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // These registrations are undone in onDestroy.
        reportSettings.addObserver(this);
        this.dataManager.addObserver(this);

        Log.d("CarrierReportTopResourceUsers", "OnCreate");

        packageManager = getActivity().getPackageManager();

        if (getArguments() != null)
        {
            scrollPosition = getArguments().getInt("scrollPosition", 0);
            scrollTop = getArguments().getInt("top", 0);
            whichButton = getArguments().getInt("whichButtonSelected", 2);
            resourceType = getArguments().getInt("resource_selected", 0);
            // When arguments are present, the time index comes from the reports cache, not from
            // the arguments.
            selectedTimeIndex = reportSettings.getReportsCache();
        }

        // Saved instance state is applied after the arguments, so it wins. Scroll values override
        // only when they are nonzero. The other fields fall back to defaults when missing: time
        // index 3, total button 2, battery 0 and overlay -1.
        if (savedInstanceState != null)
        {
            // Restore the last scroll position.
            int tmpPosition = savedInstanceState.getInt("listScrollPosition", 0);
            if (tmpPosition > 0)
            {
                scrollPosition = tmpPosition;
            }

            int appPosition = savedInstanceState.getInt("listScrollTop", 0);
            if (appPosition != 0)
            {
                scrollTop = appPosition;
            }

            selectedTimeIndex = savedInstanceState.getInt("selectedItemPosition", 3);
            whichButton = savedInstanceState.getInt("whichButtonSelected", 2);
            resourceType = savedInstanceState.getInt("whichResource", 0);
            overlayState = savedInstanceState.getInt("setOverlay", -1);
        }

        // Clearing the flag here means onResume does not reload on top of the load onStart begins,
        // unless the flag is set again in between.
        reportSettings.debugMode = false;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
        // Item id 1 is the one onOptionsItemSelected handles. The menu is only enabled for
        // non-tablet layouts in onActivityCreated.
        MenuItem item1 = menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.report_more_info));
        item1.setTitle(getResources().getString(R.string.report_more_info));
        item1.setIcon(R.drawable.report_faq_white);
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case 1:
                listener.onResult(titleResId, messageResId);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        Log.d("CarrierReportTopResourceUsers", "OnCreateView");

        // Inflate the layout for this fragment
        if (container == null)
        {
            // without a containing frame there is no view hierarchy to create
            return null;
        }

        rootView = inflater.inflate(R.layout.report_details_layout, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);

        // setup view elements
        applyReportType();
        // applyReportType has already run by this point, and that order matters. titleShortResId
        // and resourceKey are only set there, and without it the sort keys built below would start
        // from an empty resourceKey.
        TextView title = (TextView) rootView.findViewById(R.id.report_title);
        title.setText(getResources().getString(titleShortResId));

        timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
        timeSpinner.setOnItemSelectedListener(this);
        String[] spinners = getResources().getStringArray(R.array.time_sorting_array);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.custom_spinner_text_layout, spinners);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
        // If this selection reaches onItemSelected, the index matches selectedTimeIndex, so no
        // reload starts. timeFilter is therefore read directly here.
        timeSpinner.setSelection(selectedTimeIndex);
        timeFilter = timeSpinner.getSelectedItem().toString();

        progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);

        // set up buttons
        final int sizeText = textSizeForScreen();
        Button grouping;

        // hide buttons if memory resource type
        if (resourceType == 2)
        {
            // Memory reports have no grouping, so the buttons are hidden and the plain memory key
            // is used.
            LinearLayout buttonHolder = (LinearLayout) rootView.findViewById(R.id.button_holder);
            buttonHolder.setVisibility(View.GONE);
            sortKey = resourceKey;
        }
        else
        {
            grouping = (Button) rootView.findViewById(R.id.total_button);
            grouping.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeText);
            grouping.setOnClickListener(new TopUsersTotalButtonListener(this));

            grouping = (Button) rootView.findViewById(R.id.foreground_button);
            grouping.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeText);
            grouping.setOnClickListener(new TopUsersForegroundButtonListener(this));

            grouping = (Button) rootView.findViewById(R.id.background_button);
            grouping.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeText);
            grouping.setOnClickListener(new TopUsersBackgroundButtonListener(this));


            // set up buttons which is selected
            switch (whichButton)
            {
                case 0:
                    sortKey = resourceKey;
                    grouping = (Button) rootView.findViewById(R.id.foreground_button);
                    grouping.setEnabled(false);
                    break;
                case 1:
                    sortKey = "back_" + resourceKey;
                    grouping = (Button) rootView.findViewById(R.id.background_button);
                    grouping.setEnabled(false);
                    break;
                case 2:
                    sortKey = "all_" + resourceKey;
                    grouping = (Button) rootView.findViewById(R.id.total_button);
                    grouping.setEnabled(false);
                    break;
                default:
                    sortKey = resourceKey;
                    grouping = (Button) rootView.findViewById(R.id.foreground_button);
                    grouping.setEnabled(false);
                    break;
            }
        }

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
        // Non-tablet layouts expose the info action through the options-menu entry built in
        // onCreateOptionsMenu.
        if (!getResources().getBoolean(R.bool.isTablet))
        {
            this.setHasOptionsMenu(true);
            // remove ellipsis button
            infoButton.setVisibility(View.GONE);
        }
        else
        {
            infoButton.setVisibility(View.GONE);
            infoButton.setOnClickListener(new TopUsersInfoButtonListener(this));
        }

        // overlay shown while no report data is available
        overlayHolder = (RelativeLayout) rootView.findViewById(R.id.overlay_holder);
        // The empty click handler makes the overlay consume taps so they do not reach the list
        // beneath it.
        overlayHolder.setOnClickListener(new OverlayClickListener(this));
        overlayMessage = (TextView) rootView.findViewById(R.id.overlay_message_tv);
        overlayMessage.setText(Html.fromHtml(getResources().getString(R.string.report_overlay_message)));
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // assign list and adapter
        appsListView = (ListView) rootView.findViewById(R.id.apps_list_view);
        // The list view is first bound here, and reloadAppList does nothing while it is null, so
        // this is the earliest point a load can start.
        appsListView.setOnItemClickListener(new TopUsersAppClickListener(this));
        reloadAppList();
    }


    /**
     * Returns a text size in dip from the screen size and the tablet flag, and the first matching
     * bound wins. Example: a phone reporting 720 × 1280 fails the three smaller bounds and gets
     * 16. A tablet reporting x 1024 and y 600 also gets 16, as does any screen beyond the listed
     * bounds.
     */
    public int textSizeForScreen()
    {
        final int textSize = 16;
        int height;
        Point screenSize = dataManager.getScreenSize(getActivity());
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // small screen devices
        if (screenSize.y <= 480 && screenSize.x <= 320 && !isTablet)
        {
            height = 12;
        }
        else if (screenSize.y <= 800 && screenSize.x <= 480 && !isTablet)
        {
            height = 12;
        }
        else if (screenSize.y <= 960 && screenSize.x <= 540 && !isTablet)
        {
            height = 14;
        }
        else if (screenSize.y <= 1280 && screenSize.x <= 720 && !isTablet)
        {
            height = 16;
        }
        else if (screenSize.y <= 1920 && screenSize.x <= 1080 && !isTablet)
        {
            height = 16;
        }
        else if (screenSize.y <= 480 && screenSize.x <= 800 && isTablet)
        {
            height = 14;
        }
        else if (screenSize.y <= 600 && screenSize.x <= 1024 && isTablet)
        {
            height = 16;
        }
        else
        {
            height = textSize;
        }
        return height;
    }


    /**
     * Maps resourceType to resourceKey and to the string ids for titles and info. Any value other
     * than 1 or 2 is treated as battery.
     */
    public void applyReportType()
    {
        switch (resourceType)
        {
            case 0:
                resourceKey = "battery";
                titleShortResId = R.string.carrier_battery_use_report_title_short;
                titleResId = R.string.report_info_battery_used_title;
                messageResId = R.string.report_info_battery_used_message;
                infoTitleResId = R.string.report_info_battery_used_title;
            break;
            case 1:
                resourceKey = "cpu";
                titleShortResId = R.string.carrier_cpu_report_title_short;
                titleResId = R.string.report_info_cpu_usage_title;
                messageResId = R.string.report_info_cpu_usage_message;
                infoTitleResId = R.string.report_info_cpu_usage_title;
            break;
            case 2:
                resourceKey = "memory";
                titleShortResId = R.string.carrier_memory_report_title_short;
                titleResId = R.string.report_info_memory_title;
                messageResId = R.string.report_info_memory_message;
                infoTitleResId = R.string.report_info_memory_title;
            break;
            default:
                resourceKey = "battery";
                titleShortResId = R.string.carrier_battery_use_report_title_short;
                titleResId = R.string.report_info_battery_used_title;
                messageResId = R.string.report_info_battery_used_message;
                infoTitleResId = R.string.report_info_battery_used_title;
            break;
        }
    }


    /**
     * Builds a bundle for the host. The keys scrollPosition, top and whichButtonSelected match the
     * names onCreate reads from its arguments. The first visible child's top is its pixel offset,
     * or 0 when the list has no children.
     */
    @Override
    public Bundle saveState()
    {
        Bundle state = new Bundle();
        if (appsListView != null)
        {
            state.putInt("scrollPosition", appsListView.getFirstVisiblePosition());
            View v = appsListView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            state.putInt("top", top);
        }
        state.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
        state.putInt("whichButtonSelected", whichButton);
        state.putInt("whichResource", resourceType);
        return state;
    }


    /**
     * Sends the battery info title and message to the host activity.
     */
    public void showMoreInfo()
    {
        listener.onResult(R.string.report_info_battery_used_title, R.string.report_info_battery_used_message);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // State is written only after the list is bound, and the keys match those read back in
        // onCreate.
        if (appsListView != null)
        {
            outState.putInt("listScrollPosition", appsListView.getFirstVisiblePosition());
            View v = appsListView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            outState.putInt("listScrollTop", top);
            outState.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
            outState.putInt("whichButtonSelected", whichButton);
            outState.putInt("whichResource", resourceType);
            outState.putInt("setOverlay", overlayState);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy()
    {
        // Unregisters from both singletons so they stop calling update on this destroyed fragment.
        reportSettings.deleteObserver(this);
        this.dataManager.deleteObserver(this);
        super.onDestroy();
    }


    /**
     * Each call starts a new background thread running AppListSorter. Calls made before onStart
     * binds the list are ignored.
     */
    public void reloadAppList()
    {
        Log.i("CarrierReportTopResourceUsers", "resortList");
        if (appsListView != null)
        {
            new Thread(new AppListSorter(this)).start();
        }
    }


    @Override
    public void onPause()
    {
        // sendEnabled is true only while this fragment is resumed.
        reportSettings.sendEnabled = false;
        super.onPause();
    }


    @Override
    public void onResume()
    {
        // reload the list if it was flagged as changed
        if (reportSettings.debugMode == true)
        {
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            reportSettings.debugMode = false;
            reloadAppList();
        }

        reportSettings.sendEnabled = true;
        super.onResume();
    }


    /**
     * Indexes above getCsReportsCache are refused: a warning goes to the host and the spinner
     * snaps back to the last accepted index. Example: with a cache of 1, picking 3 is refused
     * while picking 1 reloads. Picking the current index does nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        analytics.analytics.logEventWithParam("TimeFilter_Report", "TimeFilter", Integer.toString(pos));

        // only allow time ranges for which enough data has been monitored
        if (pos > reportSettings.getCsReportsCache())
        {
            listener.onResult(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
            timeSpinner.setSelection(selectedTimeIndex);
        }
        else if (selectedTimeIndex != pos)
        {
            selectedTimeIndex = pos;
            // timeFilter is updated before reloadAppList, so the new sorter reads the new window.
            timeFilter = parent.getItemAtPosition(pos).toString();
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            reloadAppList();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // nothing selected do nothing
    }


    /**
     * The payload is read twice. First it is read as an Integer, where 9 triggers a reload, and
     * then as a Bundle's flag. For an Integer payload the second cast fails and the integer is
     * kept, so Integer 11, 12 or 16 also reload, while a Bundle whose flag is 9 does not. Payloads
     * of any other type end at -1 and change nothing.
     */
    @Override
    public void update(Observable observable, Object object)
    {
        // Notifications that arrive while detached, or that carry no payload, are dropped.
        if (getActivity() == null || object == null)
        {
            return;
        }

        int notificationType = -1;
        try
        {
            notificationType = (Integer) object;
        }
        catch (Exception e)
        {
            Log.e("CarrierReportTopResourceUsers", "object in update method not an int");
        }

        if (notificationType == 9 && appsListView != null)
        {
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            reloadAppList();
        }

        try
        {
            notificationType = ((Bundle) object).getInt("flag", -1);
        }
        catch (Exception e)
        {
            Log.e("CarrierReportTopResourceUsers", "object is not a bundle");
        }
        Log.d("NOTIFICATION_PROBLEM", "flag = " + notificationType);

        if (notificationType == 11 && appsListView != null)
        {
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            Log.d("NOTIFICATION_PROBLEM", "resorting UPDATE_REPORT_LISTS");
            Log.d("NOTIFICATION_PROBLEM", "isAppListChangedForReports = " + reportSettings.debugMode);
            reloadAppList();
        }

        if (notificationType == 12 && appsListView != null)
        {
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            Log.d("NOTIFICATION_PROBLEM", "resorting UPDATE_FINISHED_APP_CATEGORIES");
            Log.d("NOTIFICATION_PROBLEM", "isAppListChangedForReports = " + reportSettings.debugMode);
            reloadAppList();
        }

        if (notificationType == 16 && appsListView != null)
        {
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            Log.d("NOTIFICATION_PROBLEM", "resorting UPDATE_DATA_COLLECTED");
            Log.d("NOTIFICATION_PROBLEM", "isAppListChangedForReports = " + reportSettings.debugMode);
            reloadAppList();
        }
    }

}
