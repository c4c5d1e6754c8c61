/*
 * Shows the crowd report list backed by the ReportsState singleton, which it observes from
 * onCreate to onDestroy. onCreate restores scroll and selection, onCreateView inflates the layout,
 * and onActivityCreated runs loadReports. loadReports orders the ReportItem list by status, builds
 * a CrowdReportAdapter and attaches CrowdReportClickListener. The adapter and listener read this
 * fragment's package-private store, host listener, adapter and status fields. Store code 0 clears
 * the highlight unless the sort index is 1, and code 3 reloads the list.
 */
package com.pelmelix.m2batterywidget.ui.reports;

import android.app.Activity;
import android.os.Bundle;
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

public class CrowdReportFragment extends BaseReportFragment implements Observer{

	ReportsState dataStore = ReportsState.getInstance();
	CrowdReportListener listener;
	/**
	 * Both statuses stay at 2 until loadReports reads the crowd statuses from the store.
	 */
	int trendingStatus = 2, batteryStatus = 2, scrollPosition = 0, scrollTop = 0;
	/**
	 * -1 means no highlighted row; unlike in the carrier fragment, onCreate does not turn it into
	 * 0.
	 */
	int selectedPosition = -1;
	View rootView;
	CrowdReportAdapter adapter;
	private ListView reportList;
	private ArrayList reports;
	private ReportItem reportItem;
	/**
	 * Gates the three extra crowd reports in loadReports; it defaults to false.
	 */
	private boolean showCrowdReports;
	/**
	 * Writes the selection under crowdSourcedItemSelectedPosition, the key onCreate reads from its
	 * arguments.
	 */
	@Override
	public Bundle saveState() {
		Bundle bundle = new Bundle();

		if (reportList != null) {
			int position = reportList.getFirstVisiblePosition();
			bundle.putInt("scrollPosition", position);
			int top = (reportList.getChildAt(0) == null) ? 0
					: reportList.getChildAt(0).getTop();
			bundle.putInt("top", top);
		}
		if (adapter != null){
			bundle.putInt("crowdSourcedItemSelectedPosition", adapter.getSelectedPosition());
		}

		return bundle;
	}

	public void loadReports(){

		if (getActivity() == null)
		{
			return;
		}

		// Item 9 takes batteryStatus and every other item takes trendingStatus, so the items can
		// fall into different status groups.
		trendingStatus = dataStore.getInitialCsReportsStatus();
		batteryStatus = dataStore.getCsReportsStatus();

		ArrayList<ReportItem> earlyReport = new ArrayList<ReportItem>();
		reports = new ArrayList<ReportItem>();

		reportItem = new ReportItem(9, R.drawable.device_access_battery,
				getResources().getString(R.string.comparitive_report_battery_title), getResources().getString(R.string.crowd_battery_report_subtext),batteryStatus);
		earlyReport.add(reportItem);

		reportItem = new ReportItem(20, R.drawable.games_gray, getResources().getString(R.string.report_trending_apps_games_title),trendingStatus);
		earlyReport.add(reportItem);

		reportItem = new ReportItem(21, R.drawable.utility_gray, getResources().getString(R.string.report_trending_apps_utils_title),trendingStatus);
		earlyReport.add(reportItem);

		reportItem = new ReportItem(22, R.drawable.entertain_gray, getResources().getString(R.string.report_trending_apps_other_title),trendingStatus);
		earlyReport.add(reportItem);

		reportItem = new ReportItem(23, R.drawable.education_gray, getResources().getString(R.string.report_trending_apps_educational_title),trendingStatus);
		earlyReport.add(reportItem);

		if(showCrowdReports) {
			reportItem = new ReportItem(10, R.drawable.battery_drain_gray, getResources().getString(R.string.crowd_battery_report_title),getResources().getString(R.string.crowd_battery_report_subtext), trendingStatus);
			earlyReport.add(reportItem);

			reportItem = new ReportItem(11, R.drawable.device_access_data_usage, getResources().getString(R.string.crowd_data_report_title),getResources().getString(R.string.crowd_data_report_subtext), trendingStatus);
			earlyReport.add(reportItem);

			reportItem = new ReportItem(12, R.drawable.runtime_gray, getResources().getString(R.string.crowd_runtime_report_title),getResources().getString(R.string.crowd_runtime_report_subtext),  trendingStatus);
			earlyReport.add(reportItem);
		}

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

		// The separator follows batteryStatus only. Example: batteryStatus 2 and trendingStatus 0
		// give [9, 20, 21, 22, 23] with four gray rows and no separator; both 0 give [separator,
		// 9, 20, 21, 22, 23].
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
		// On a reload the old adapter's highlight is kept; on the first load the onCreate value is
		// used.
		if (adapter != null) {
			selectedPosition = adapter.getSelectedPosition();
		}
		adapter = new CrowdReportAdapter(this, getActivity(),
				R.layout.report_list_row, reports);
		adapter.setSelectedPosition(selectedPosition);
		// rootView is set by onCreateView before onActivityCreated calls this method.
		reportList = (ListView) (rootView.findViewById(R.id.reportListView));
		reportList.setAdapter(adapter);
		reportList.setClickable(true);

		reportList.setOnItemClickListener(new CrowdReportClickListener(this));

		// Restored only when the offset is not the top of the list; the same stored offset is
		// applied on every reload.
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
			// The host activity must implement CrowdReportListener; otherwise a new
			// ClassCastException is thrown.
			listener = (CrowdReportListener) activity;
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
					"crowdSourcedItemSelectedPosition", -1);
		}

		// Saved state stores the selection under itemSelectedPosition and overrides the argument
		// value; the scroll values replace the argument ones only when they are non-zero.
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

		// Removed again in onDestroy.
		dataStore.addObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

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
	public void onSaveInstanceState(Bundle outState) {

		if (reportList != null) {
			int position = reportList.getFirstVisiblePosition();
			outState.putInt("listScrollPosition", position);
			int top = (reportList.getChildAt(0) == null) ? 0
					: reportList.getChildAt(0).getTop();
			outState.putInt("listScrollTop", top);
		}
		// These keys are the ones onCreate reads from savedInstanceState.
		if (adapter != null)
			outState.putInt("itemSelectedPosition", adapter.getSelectedPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void update(Observable observable, Object data) {

		// Only Integer codes are acted on; any other payload fails the cast, prints a stack trace
		// and leaves toastId at -1.
		if (data != null) {
			int toastId = -1;
			try {
				toastId = (Integer) data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (toastId == 0) {
				// Sort index 1 is what this list's click listener stores; any other value clears
				// the highlight.
				if (dataStore.getSortIndex() != 1) {
					if (adapter != null) {
						adapter.setSelectedPosition(-1);
						adapter.notifyDataSetChanged();
					}

				}
			}

			// Rebuilds the rows from the store's current crowd statuses.
			if (toastId == 3) {
				loadReports();
			}

		}
	}


}
