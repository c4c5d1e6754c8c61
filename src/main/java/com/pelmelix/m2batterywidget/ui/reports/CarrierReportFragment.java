/*
 * Shows the carrier report list and keeps it in step with the shared ReportsState singleton, which
 * it observes from onCreate until onDestroy. onCreate restores the scroll offset and selected row
 * from arguments and saved state, onCreateView inflates the root layout, and onActivityCreated
 * calls loadReports. loadReports builds the ordered ReportItem list, creates a
 * CarrierReportAdapter and attaches CarrierReportClickListener to the ListView. The adapter and
 * click listener read this fragment's package-private store, host listener, adapter and status
 * fields. Store code 0 clears the highlight, code 3 rebuilds the list, and a Bundle payload can
 * select a row by report type.
 */
package com.pelmelix.m2batterywidget.ui.reports;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.criteria.ReportItem;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;
import com.pelmelix.m2batterywidget.state.ReportsState;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CarrierReportFragment extends BaseReportFragment implements Observer {

    final String TAG = "ReportListFragment";
    ReportsState dataStore;
    CarrierReportListener listener;
    /**
     * The two statuses are the store's codes from the last load (0 gray behind a separator, 1
     * flagged, 2 plain); scrollPosition and scrollTop are the first visible row and its pixel
     * offset to restore.
     */
    int trendingStatus, batteryStatus, scrollPosition ,scrollTop;
    /**
     * Selection handed to a newly built adapter; -1 means none.
     */
    int selectedPosition;
    View rootView;
    CarrierReportAdapter adapter;
    private ListView reportList;
    private ArrayList reports;
    private ReportItem reportItem;


    public CarrierReportFragment() {
        dataStore = ReportsState.getInstance();

        // Placeholder values until loadReports reads the real statuses from the store.
        trendingStatus = batteryStatus = 2;
        scrollPosition = 0;
        scrollTop = 0;
        selectedPosition = -1;
    }

    /**
     * Writes the same keys that onCreate reads from getArguments; onSaveInstanceState uses its own
     * scroll keys instead.
     */
    @Override
    public Bundle saveState() {

        Bundle bundle = new Bundle();

        if (reportList != null) {
            int position = reportList.getFirstVisiblePosition();
            bundle.putInt("scrollPosition", position);
            // Pixel top of the first visible child, or 0 when the list has no children; together
            // with the first visible position it lets setSelectionFromTop restore the exact
            // offset.
            int top = (reportList.getChildAt(0) == null) ? 0
                    : reportList.getChildAt(0).getTop();
            bundle.putInt("top", top);
        }
        if (adapter != null){
            bundle.putInt("itemSelectedPosition", adapter.getSelectedPosition());

        }

        return bundle;
    }

    /**
     * Highlights the first row whose report type matches and leaves the selection unchanged when
     * none does; it relies on loadReports having built reports and adapter.
     */
    public void selectReportByType(int type){

        for (int i = 0; i < reports.size(); i++) {
            if (((ReportItem) reports
                    .get(i)).getReportType()== type) {
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
    public void loadReports() {

        // getResources and the adapter's context need an attached activity, and update can call
        // this method at any time, so the load is skipped while the fragment is detached.
        if (getActivity() == null)
        {
            return;
        }
        trendingStatus = dataStore.getInitialReportsStatus();
        batteryStatus = dataStore.getReportsStatus();

        ArrayList<ReportItem> earlyReport = new ArrayList<ReportItem>();
        reports = new ArrayList<ReportItem>();

        // All three carrier items take batteryStatus, so they always share one status and fall
        // into the same group of the ordering below.
        reportItem = new ReportItem(6, R.drawable.device_access_battery,
                getResources().getString(
                        R.string.carrier_battery_use_report_title),getResources().getString(R.string.carrier_battery_use_report_title_short),
                batteryStatus);
        earlyReport.add(reportItem);

        reportItem = new ReportItem(1, R.drawable.battery_drain_gray,
                getResources().getString(
                        R.string.carrier_battery_report_title), getResources().getString(R.string.carrier_battery_report_subtext),
                batteryStatus);
        earlyReport.add(reportItem);

        reportItem = new ReportItem(25, R.drawable.battery_drain_gray,
                getResources().getString(
                        R.string.carrier_battery_running_apps_report_title), getResources().getString(R.string.carrier_battery_running_apps_report_subtext),
                batteryStatus);
        earlyReport.add(reportItem);

        // Items with status 1 come first, then status 2, then a separator and the status 0 items
        for (ReportItem i : earlyReport) {
            if (i.getStatus() == 1) {
                reports.add(i);
            }
        }

        for (ReportItem i : earlyReport) {
            if (i.getStatus() == 2) {
                reports.add(i);
            }
        }

        // Because every item shares batteryStatus, a status of 0 puts the separator at index 0
        // above all three gray rows: [separator, 6, 1, 25]. With status 1 or 2 the list is [6, 1,
        // 25].
        if (batteryStatus == 0) {
            reportItem = new ReportItem(-1, -1, "", 0);
            reports.add(reportItem);
        }

        for (ReportItem i : earlyReport) {
            if (i.getStatus() == 0) {
                reports.add(i);
            }
        }
        earlyReport.clear();

        // With a status of 0, 1 or 2 the list holds all three items; the first report row follows
        // the separator when there is one. The store is notified with code 2 only when the first
        // report's type changes.
        int first = (batteryStatus == 0) ? 1 : 0;
        // This fragment also observes the store, but update has no branch for code 2; that Integer
        // only fails the Bundle cast there and is logged.
        if (dataStore.defaultSortMode != ((ReportItem) reports
                .get(first)).getReportType())
        {
            dataStore.defaultSortMode = ((ReportItem) reports
                    .get(first)).getReportType();
            dataStore.notifyChanged(Integer.valueOf(2));
        }

        // On a reload the current adapter's highlight carries over; on the first load the value
        // restored in onCreate is used.
        if (adapter != null) {
            selectedPosition = adapter.getSelectedPosition();
        }
        adapter = new CarrierReportAdapter(this, getActivity(),
                R.layout.report_list_row, reports);
        adapter.setSelectedPosition(selectedPosition);
        // rootView is set by onCreateView, which runs before onActivityCreated calls this method.
        reportList = (ListView) (rootView.findViewById(R.id.reportListView));
        reportList.setAdapter(adapter);
        reportList.setClickable(true);

        // A new listener is attached on each load; it holds this fragment, so it reads the adapter
        // created just above.
        reportList.setOnItemClickListener(new CarrierReportClickListener(this));

        // Scrolling is applied only when the offset differs from the top of the list; the two
        // fields keep their onCreate values, so every reload applies the same offset.
        if (scrollPosition > 0 || scrollTop != 0) {
            reportList.setSelectionFromTop(scrollPosition,
                    scrollTop);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadReports();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CarrierReportListener; if the cast fails, a new
            // ClassCastException is thrown with the activity's description in its message.
            listener = (CarrierReportListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnReportClickedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scrollPosition = getArguments().getInt(
                    "scrollPosition", 0);
            scrollTop = getArguments().getInt(
                    "top", 0);
            selectedPosition = getArguments().getInt(
                    "itemSelectedPosition", -1);


        }
        // With no selection in the arguments the first row is used, so the list starts with its
        // top report highlighted.
        if (selectedPosition == -1)
        {
            selectedPosition = 0;
        }

        // Saved state overrides the argument selection and can set it back to -1; the scroll
        // values replace the argument ones only when they are non-zero.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(
                    "itemSelectedPosition", -1);


            int pos = savedInstanceState.getInt("listScrollPosition", 0);
            if (pos > 0) {
                scrollPosition = pos;
            }

            int top = savedInstanceState.getInt("listScrollTop", 0);
            if (top != 0) {
                scrollTop = top;

            }
        }


        // Matched by deleteObserver in onDestroy, so the singleton stops calling this fragment
        // after it is destroyed.
        dataStore.addObserver(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no container nothing is inflated and rootView stays null.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.reports_list, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {

        dataStore.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // These keys differ from those in saveState; onCreate reads them back from
        // savedInstanceState.
        if (reportList != null) {
            int position = reportList.getFirstVisiblePosition();
            outState.putInt("listScrollPosition", position);
            int top = (reportList.getChildAt(0) == null) ? 0
                    : reportList.getChildAt(0).getTop();
            outState.putInt("listScrollTop", top);
        }
        if (adapter != null){
            outState.putInt("itemSelectedPosition", adapter.getSelectedPosition());

        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Integer codes and Bundles both arrive here and each is tried by a cast; because no
        // object is both, at least one of the two casts fails and is caught.
        if (data != null) {
            int toastId = -1;
            try {
                toastId = (Integer) data;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sort index 0 is the value this fragment's click listener stores; on code 0 with any
            // other index, the highlight is cleared.
            if (toastId == 0) {
                if (dataStore.getSortIndex() != 0) {
                    if (adapter != null) {
                        adapter.setSelectedPosition(-1);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
            // Rebuilds the list from the store's current statuses; the highlight carries over from
            // the old adapter.
            if (toastId == 3) {
                loadReports();
            }

            //flag and type are passed through a bundle
            int flag = -1;
            int type = -1;
            try{
                Bundle toastBundle = (Bundle) data;
                flag = toastBundle.getInt("flag", -1);
                type = toastBundle.getInt("reportType",-1);

            }catch(Exception e){
                Log.e(TAG, "object is not a bundle");
            }
            // For example, a Bundle with flag 1 and reportType 25 highlights the row built with
            // type 25; a type of -1 never matches the separator.
            if(flag == 1 && type > -1){
                selectReportByType(type);
            }

        }
    }
}
