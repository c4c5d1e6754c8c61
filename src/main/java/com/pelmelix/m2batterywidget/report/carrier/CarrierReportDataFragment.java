/*
 * Shows the carrier data-usage report: an app list, a time-range spinner and three report-type
 * buttons. Scroll state, spinner index and chosen button come from arguments or saved state in
 * onCreate, are applied in onActivityCreated, and are written back by saveState and
 * onSaveInstanceState. Every reload in this class goes through loadData, which needs the ListView
 * found in onStart. As an observer of the shared ReportsState it also reloads on certain
 * notifications.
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

public class CarrierReportDataFragment extends BaseReportFragment implements AdapterView.OnItemSelectedListener, Observer {

    /**
     * Shared singleton: this fragment observes it from onCreate to onDestroy and reads its reports
     * cache count and debugMode and sendEnabled flags.
     */
    private ReportsState reportsState = ReportsState.getInstance();
    View rootView;
    NetworkDataListAdapter progressIndicator;
    PackageManager packageManager;
    ListView listView;
    LinearLayout progressHolder;
    WidgetState deviceUtils = WidgetState.getInstance();
    DatabaseHandler appInsight = DatabaseHandler.getInstance();
    ResultCallback listener;
    /**
     * Current spinner index; onItemSelected compares against it to skip reselection and resets the
     * spinner to it when a range is refused.
     */
    int selectedPosition;
    String selectedLabel;
    Spinner sortSpinner;
    Handler handler = new Handler();
    String reportType = "data";
    double scrollOffset = 0;
    NumberFormat numberFormat = new DecimalFormat("###.##");
    /**
     * First visible row and its pixel offset to restore; 0 and 0 means the top of the list.
     */
    int scrollPosition = 0, scrollTop = 0;
    int selectedButton;

    /**
     * Uses the same keys onCreate reads from arguments (scrollPosition, top, whichButtonSelected),
     * plus selectedItemPosition, which onCreate ignores there; the spinner index then comes from
     * the reports cache.
     */
    @Override
    public Bundle saveState() {
        Bundle outState = new Bundle();
        if (listView != null) {
            outState.putInt("scrollPosition", listView.getFirstVisiblePosition());
            View v = listView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            outState.putInt("top", top);
        }
        outState.putInt("selectedItemPosition", sortSpinner.getSelectedItemPosition());
        outState.putInt("whichButtonSelected", selectedButton);
        return outState;
    }

    /**
     * Returns a dip size for the tab buttons, checking screen.y and screen.x bounds in order:
     * phones within 480x320 or 800x480 get 12, within 960x540 get 14, tablets within 480x800 get
     * 14, all else 16, and 12 with no activity. E.g. a phone with y 1280 and x 720 fails the first
     * three checks and gets 16.
     */
    public int getTextSize() {
        int textSize = 12;
        if (getActivity() != null) {
            Point screen = deviceUtils.getScreenSize(getActivity());
            boolean tablet = getResources().getBoolean(R.bool.isTablet);

            if (screen.y <= 480 && screen.x <= 320 && !tablet) {
                textSize = 12;
                return textSize;
            }

            if (screen.y <= 800 && screen.x <= 480 && !tablet) {
                textSize = 12;
                return textSize;
            }

            if (screen.y <= 960 && screen.x <= 540 && !tablet) {
                textSize = 14;
                return textSize;
            }

            if (screen.y <= 1280 && screen.x <= 720 && !tablet) {
                textSize = 16;
                return textSize;
            }
            if (screen.y <= 1920 && screen.x <= 1080 && !tablet) {
                textSize = 16;
                return textSize;
            }


            if (screen.y <= 480 && screen.x <= 800 && tablet) {
                textSize = 14;
                return textSize;
            }

            if (screen.y <= 600 && screen.x <= 1024 && tablet) {
                textSize = 16;
                return textSize;
            }

            textSize = 16;
        }
        return textSize;
    }

    /**
     * Does nothing until onStart sets listView; each call starts a new thread, so overlapping
     * calls run separate ReportLoadTasks.
     */
    public void loadData() {

        if (listView != null) {
            Thread t = new Thread(new ReportLoadTask(this));
            t.start();
        }
    }

    public void showInfoDialog() {
        listener.onResult(R.string.report_info_data_usage_title, R.string.report_info_data_usage_message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView tv = (TextView) rootView.findViewById(R.id.report_title);
        tv.setText(getResources().getString(R.string.carrier_data_usage_report_title_short));

        sortSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
        sortSpinner.setOnItemSelectedListener(this);

        String[] timesArray = getResources().getStringArray(R.array.time_sorting_array);

        if (getActivity() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.custom_spinner_text_layout, timesArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sortSpinner.setAdapter(adapter);
            // Any onItemSelected callback for this same index finds selectedPosition unchanged and
            // does not reload.
            sortSpinner.setSelection(selectedPosition);
            selectedLabel = sortSpinner.getSelectedItem().toString();

            progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);

            int textSize = getTextSize();

            // layout buttons for selecting tab here
            Button tBtn = (Button) rootView.findViewById(R.id.total_button);
            tBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tBtn.setOnClickListener(new TotalDataButtonListener(this));

            Button fgBtn = (Button) rootView.findViewById(R.id.foreground_button);
            fgBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            fgBtn.setText(getResources().getString(R.string.report_mobile));
            fgBtn.setOnClickListener(new MobileButtonListener(this));

            Button bgBtn = (Button) rootView.findViewById(R.id.background_button);
            bgBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            bgBtn.setText(getResources().getString(R.string.report_wi_fi));
            bgBtn.setOnClickListener(new WifiButtonListener(this));

            // The button matching selectedButton is disabled and reportType set to match: 0
            // mobile, 1 wifi, 2 total_data; any other value behaves as 0.
            switch (this.selectedButton) {
                case 0:
                    reportType = "mobile";
                    fgBtn.setEnabled(false);
                    break;
                case 1:
                    reportType = "wifi";
                    bgBtn.setEnabled(false);
                    break;
                case 2:
                    reportType = "total_data";
                    tBtn.setEnabled(false);
                    break;
                default:
                    reportType = "mobile";
                    fgBtn.setEnabled(false);
            }

            ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
            // Phones get an options-menu item for the info text and lose the inline info button;
            // tablets keep the button.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                setHasOptionsMenu(true);
                infoButton.setVisibility(View.GONE);

            } else {
                infoButton.setOnClickListener(new RetryClickListener(this));
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ResultCallback, or attaching fails with a
        // ClassCastException naming the activity.
        try {
            listener = (ResultCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removed in onDestroy, so update can run before the list exists; update checks listView
        // before reloading.
        reportsState.addObserver(this);

        Log.d("DETAILS_HOLDER", "CarrierReportDataFragment->Create()");

        packageManager = getActivity().getPackageManager();

        // The spinner starts at the reports cache count, which is the highest index onItemSelected
        // accepts.
        if (getArguments() != null) {
            scrollPosition = getArguments().getInt("scrollPosition", 0);
            scrollTop = getArguments().getInt("top", 0);
            selectedButton = getArguments().getInt("whichButtonSelected", 0);
            selectedPosition = reportsState.getCsReportsCache();
        }
        // Saved state overrides the arguments, except zero scroll values; e.g. argument
        // scrollPosition 5 with saved 0 leaves 5.
        if (savedInstanceState != null) {
            int savedPos = savedInstanceState.getInt("listScrollPosition", 0);
            if (savedPos > 0) {
                scrollPosition = savedPos;
            }

            int savedT = savedInstanceState.getInt("listScrollTop", 0);
            if (savedT != 0) {
                scrollTop = savedT;
            }
            selectedPosition = savedInstanceState.getInt("selectedItemPosition", 0);
            selectedButton = savedInstanceState.getInt("whichButtonSelected", 0);
        }
        // Cleared so the first onResume does not reload on top of the load started in onStart.
        reportsState.debugMode = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, then adds id 1, which onOptionsItemSelected maps
        // to the data-usage info text.
        menu.clear();
        MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.report_more_info));
        item.setTitle(getResources().getString(R.string.report_more_info));
        item.setIcon(R.drawable.report_faq_white);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.report_details_layout, container, false);
        this.rootView = v;
        return v;

    }

    @Override
    public void onDestroy() {
        reportsState.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Indices above the reports cache count are refused: the listener gets the need-more-data
        // title and message and the spinner returns to selectedPosition. E.g. with cache 1, index
        // 2 is refused while 0 and 1 load.
        if (position > reportsState.getCsReportsCache()) {
            listener.onResult(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
            sortSpinner.setSelection(selectedPosition);
            return;
        }

        // Reselecting the current index does nothing; otherwise the list is hidden and the
        // progress holder shown during the load.
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
            this.selectedLabel = parent.getItemAtPosition(position).toString();

            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);

            loadData();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {

            case 1:
                listener.onResult(R.string.report_info_data_usage_title, R.string.report_info_data_usage_message);
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onPause() {
        // This fragment clears sendEnabled while paused and sets it again on resume.
        reportsState.sendEnabled = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // When debugMode is set, resuming hides the list, clears the flag and reloads once.
        if (reportsState.debugMode) {
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            reportsState.debugMode = false;
            loadData();
        }
        reportsState.sendEnabled = true;
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when listView is null; onCreate then reads 0 for the spinner index and
        // button.
        if (listView != null) {
            outState.putInt("listScrollPosition", listView.getFirstVisiblePosition());
            View v = listView.getChildAt(0);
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
        // The list is found here, so the first load starts only now; every onStart attaches a new
        // click listener and reloads.
        listView = (ListView) rootView.findViewById(R.id.apps_list_view);
        listView.setOnItemClickListener(new NetworkDataAppClickListener(this));
        loadData();
    }

    @Override
    public void update(Observable observable, Object data) {

        // Both an Integer and a Bundle cast are tried, and a failing cast is only logged. E.g.
        // Integer 9 reloads and then logs that it is not a bundle; a Bundle with flag 11 reloads.
        if (data != null) {

            int newScreen = -1;
            try {
                newScreen = (Integer) data;
            } catch (Exception e) {
                Log.e("CarrierReportDataFragment", "object in update method not an int");
            }

            if (newScreen == 9 && listView != null) {
                listView.setVisibility(View.GONE);
                progressHolder.setVisibility(View.VISIBLE);

                loadData();
            }

            // Reset before the Bundle attempt, so a failed cast leaves -1 and causes no second
            // load.
            newScreen = -1;
            try {
                Bundle b = (Bundle) data;
                newScreen = b.getInt("flag", -1);
            } catch (Exception e) {
                Log.e("CarrierReportDataFragment", "object is not a bundle");
            }

            if (newScreen == 11 && listView != null) {
                listView.setVisibility(View.GONE);
                progressHolder.setVisibility(View.VISIBLE);

                loadData();
            }
        }

    }

}
