/*
 * Shows one of several carrier app reports, chosen by an integer resource selection, as a list of
 * apps loaded off the UI thread. The selection comes from the fragment arguments and then from
 * saved instance state, and applyResourceSelection turns it into a title, a database sort index
 * and info strings. onStart starts a ComponentAppListLoader thread, which builds a
 * ComponentAppListAdapter and posts AppListDisplayTask to show it and restore the scroll offset.
 * Observer updates from the shared ReportsState, and a resume with its debugMode flag set, hide
 * the list behind the progress holder and load again.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;

import java.util.Observable;
import java.util.Observer;

public class CarrierReportComponentFragment extends BaseReportFragment implements
	Observer {
	
	ResultCallback listener;
	/**
	 * Shared singleton state: this fragment observes it and writes its debugMode and sendEnabled
	 * flags.
	 */
	ReportsState reportState = ReportsState.getInstance();
	
	PackageManager packageManager;
	
	DatabaseHandler appDataRepository = DatabaseHandler.getInstance();
	
	ListView listView;
	/**
	 * Written by the loader thread and attached to listView only by AppListDisplayTask on the UI
	 * thread.
	 */
	ComponentAppListAdapter adapter;
	LinearLayout progressHolder;
	
	View rootView;
	
	/**
	 * Default 7 selects the analytics report, and the same default is used when arguments or saved
	 * state lack the key.
	 */
	int selectedResource = 7;
	
	int emptyMessageRes = 0;
	
	/**
	 * Index into reportState.databaseSortStrings that the loader uses to pick the sort order of
	 * its query.
	 */
	int sortIndex;
	int titleRes;
	int infoTitleRes;
	int infoMessageRes;
	int detailTitleRes;
	
	/**
	 * Scroll restore target, applied by AppListDisplayTask only when the position is above 0 or
	 * the top offset is nonzero.
	 */
	int scrollPosition = 0;
	int scrollTop = 0;
	
	/**
	 * Uses the same keys onActivityCreated reads from getArguments(); before the list exists the
	 * bundle is empty, so a later read falls back to selection 7.
	 */
	@Override
	public Bundle saveState() {
		
		Bundle bundle = new Bundle();
		
		if (listView != null) {
			bundle.putInt("scrollPosition", listView.getFirstVisiblePosition());
			// Pixel top of the first visible child, negative when it is partly scrolled off, and 0
			// when the list has no children.
			View v = listView.getChildAt(0);
			bundle.putInt(
					"top", (v == null) ? 0 : v.getTop());
			
			bundle.putInt(
					"resource_selected", selectedResource);
		}
		
		return bundle;
	}

    /**
     * Maps selectedResource to the report's strings and sort index; for example 4 gives the
     * permissions title and sortIndex 11. Unknown values get the analytics settings of case 7 but
     * the generic no_apps_found message. It must run before the title is set and before loading,
     * since the loader reads sortIndex and emptyMessageRes.
     */
    public void applyResourceSelection() {

        switch(selectedResource) {
            case 3:
                titleRes = R.string.carrier_crashes_report_title_short;
                sortIndex = 5;
                emptyMessageRes = R.string.no_apps_found_crashes;

                infoTitleRes = R.string.report_info_crashes_title;
                infoMessageRes = R.string.report_info_crashes_message;
                detailTitleRes = infoTitleRes;

                break;
            case 4:
                titleRes = R.string.carrier_permissions_report_title_short;
                sortIndex = 11;
                emptyMessageRes = R.string.no_apps_found_permissions;

                infoTitleRes = R.string.report_info_permissions_title;
                infoMessageRes = R.string.report_info_permissions_message;
                detailTitleRes = infoTitleRes;

                break;
            case 7:
                titleRes = R.string.carrier_analytics_report_title_short;
                sortIndex = 1;
                emptyMessageRes = R.string.no_apps_found_analytics;

                infoTitleRes = R.string.report_info_analytics_title;
                infoMessageRes = R.string.report_info_analytics_message;
                detailTitleRes = R.string.carrier_analytics_report_title_short;

                break;
            case 6:
                titleRes = R.string.carrier_updates_report_title_short;
                sortIndex = 13;
                emptyMessageRes = R.string.no_apps_found_updates;

                infoTitleRes = R.string.report_info_updates_title;
                infoMessageRes = R.string.report_info_updates_message;
                detailTitleRes = infoTitleRes;

                break;
            case 5:
                titleRes = R.string.carrier_storage_space_report_title_short;
                sortIndex = 12;
                emptyMessageRes = R.string.no_apps_found;

                infoTitleRes = R.string.report_info_storage_space_title;
                infoMessageRes = R.string.report_info_storage_space_message;
                detailTitleRes = infoTitleRes;

                break;
            default:
                titleRes = R.string.carrier_analytics_report_title_short;
                sortIndex = 1;
                emptyMessageRes = R.string.no_apps_found;

                infoTitleRes = R.string.report_info_analytics_title;
                infoMessageRes = R.string.report_info_analytics_message;
                detailTitleRes = R.string.carrier_analytics_report_title_short;
        }
    }
	
	/**
	 * Does nothing until onStart has found listView; each call starts a new loader thread, so
	 * several loads can run at once.
	 */
	public void startLoading() {
		
		if (listView != null)
			new Thread(
					new ComponentAppListLoader(this)).start();
	}
	
	/**
	 * Called by the tablet info button; passes the current report's info strings to the host
	 * through the ResultCallback.
	 */
	public void showInfoDialog() {
		
		listener.onResult(
				infoTitleRes,
				infoMessageRes);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Arguments are read first; saved state read next overrides the scroll values only when
		// they are nonzero, and always overrides the selection.
		if (getArguments() != null) {

			scrollPosition = getArguments().getInt("scrollPosition");
			scrollTop = getArguments().getInt("top");
			
			selectedResource = getArguments().getInt(
					"resource_selected", 7);
		}

		if (savedInstanceState != null) {

			// These keys are the ones onSaveInstanceState writes, not the argument keys.
			int position = savedInstanceState.getInt("listScrollPosition", 0);
			if (position > 0)
				scrollPosition = position;

			int top = savedInstanceState.getInt("listScrollTop", 0);
			if (top != 0)
				scrollTop = top;
			
			selectedResource = savedInstanceState.getInt(
					"resource_selected", 7);
		}
		
		applyResourceSelection();

		TextView title = (TextView) rootView.findViewById(R.id.textView1);
		title.setText(getResources().getString(titleRes));
		
		progressHolder =
				(LinearLayout) rootView.findViewById(R.id.progress_holder);

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

		// Tablets use the on-screen info button; phones hide it and get the options-menu item with
		// id 1 instead.
		if (getResources().getBoolean(R.bool.isTablet))
            infoButton.setOnClickListener(new ComponentInfoButtonClickListener(this));
		else {
			setHasOptionsMenu(true);
            infoButton.setVisibility(View.GONE);
        }
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		try {
			// The host activity must implement ResultCallback; the cast fails at attach time
			// otherwise, and later calls to listener rely on it being set.
			listener = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString()
					+ " must implement OnAppSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Undone in onDestroy, so updates arrive for the whole created lifetime, also while the
		// fragment is stopped.
		reportState.addObserver(this);
		packageManager = getActivity().getPackageManager();
		// Cleared so the first onResume does not start a second load on top of the one onStart
		// begins.
		reportState.debugMode = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Cleared first so the only item is the info entry with id 1, handled in
		// onOptionsItemSelected.
		menu.clear();
		
		MenuItem item = menu.add(0, 1, 0,
				getResources().getString(R.string.report_more_info));
		item.setTitle(getResources().getString(R.string.report_more_info));
		item.setIcon(R.drawable.report_faq_white);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (container == null)
			return null;
		
		rootView = inflater.inflate(
				R.layout.report_details_analytics_layout, container, false);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		
		reportState.deleteObserver(this);
		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		boolean rv = false;
		
        switch (item.getItemId()) {
        
            case 1:

            	listener.onResult(
            			infoTitleRes,
                        infoMessageRes);
            	rv = true;
            	
                break;
                
            default:
            	rv = super.onOptionsItemSelected(item);
        }
        
        return rv;
	}

	@Override
	public void onPause() {
		
		// sendEnabled is true only between onResume and onPause.
		reportState.sendEnabled = false;
		
		super.onPause();
	}

	@Override
	public void onResume() {
		
		// When debugMode has been set true elsewhere, returning to the fragment reloads; the flag
		// is cleared first so the reload runs once.
		if (reportState.debugMode) {
	
			listView.setVisibility(View.GONE);
			progressHolder.setVisibility(View.VISIBLE);

			reportState.debugMode = false;
			
			startLoading();
		}
		
		reportState.sendEnabled = true;
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		if (listView != null) {
			// Also keeps scrollPosition current in memory; the list-prefixed keys are read back in
			// onActivityCreated.
			scrollPosition = listView.getFirstVisiblePosition();
			outState.putInt("listScrollPosition", scrollPosition);

			View v = listView.getChildAt(0);
			outState.putInt(
					"listScrollTop", (v == null) ? 0 : v.getTop());
			
			outState.putInt(
					"resource_selected", selectedResource);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		
		super.onStart();
		
		// The list is looked up on every start, and each start reloads from the database behind
		// the progress holder.
		listView = (ListView) rootView.findViewById(R.id.apps_list_view);
		listView.setOnItemClickListener(new ComponentAppClickListener(this));
		
		// load
		listView.setVisibility(View.GONE);
		progressHolder.setVisibility(View.VISIBLE);
		startLoading();
	}

	@Override
	public void update(Observable observable, Object data) {

		// An Integer 9 or a Bundle whose flag is 11 reloads. Because a failed Bundle cast keeps
		// the integer, an Integer 11 reloads as well, while a Bundle with flag 9 does not, since
		// its Integer cast fails and leaves -1.
		if (data != null) {
			int updateMode = -1;
			
			try {
				updateMode = ((Integer) data).intValue();
			} catch (Exception e) {
				Log.e("CarrierReportComponentFragment", "object in update method not an int");
			}
			
			if (updateMode == 9 && listView != null) {
				
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);

				startLoading();
			}
			
			// a failed bundle read keeps the integer value
			try {
				updateMode = ((Bundle) data).getInt("flag",-1);
			} catch (Exception e) {
				Log.e("CarrierReportComponentFragment", "object is not a bundle");
			}
			
			if (updateMode == 11 && listView != null) {
				
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);

				startLoading();
			}
		}
	}

}
