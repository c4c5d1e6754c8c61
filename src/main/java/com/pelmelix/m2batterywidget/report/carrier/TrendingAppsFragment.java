/*
 * Shows one of five trending-apps reports, chosen by reportId 20 to 24, in a web view whose page
 * loads on every onStart. onCreateView picks the title and base URL. loadPage sets the cache mode,
 * the JavaScript bridge and a TrendingWebViewClient, then loads the URL with company and js
 * parameters added. The client counts page starts and finishes in pendingPages and records
 * failures in hasError, switching between the web view, the placeholder and the no-connection
 * holder. A per-report timestamp in shared preferences lets the default cache mode be used at most
 * once a day; otherwise the cache is read first.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;
import com.pelmelix.m2batterywidget.reports.base.BaseReportFragment;
import com.pelmelix.m2batterywidget.webbridge.JsBridge;

public class TrendingAppsFragment extends BaseReportFragment {
	/**
	 * Static, so every instance of this fragment shares one value. It is set in onCreate from the
	 * arguments or the saved state, saved back in onSaveInstanceState, and also used in the
	 * preference key for the cache timestamp.
	 */
	static int reportId;

	// Host used to show the report info dialogs.
	ResultCallback infoHost;

	/**
	 * Its companyId is added to the URL that loadPage loads.
	 */
	private SdkModel analytics = SdkModel.getInstance();

	int category = 0;

	int subCategory = 0;

	WebView webView;

	String title = "";

	/**
	 * Base URL chosen in onCreateView; it stays empty for ids outside 20 to 24.
	 */
	String url = "";

	View rootView;

	/**
	 * Pages started but not yet finished, counted up and down by TrendingWebViewClient. loadPage
	 * resets it to 0 so counts from an earlier load do not carry over.
	 */
	int pendingPages = 0;

	boolean pageLoaded = false;

	/**
	 * Set by TrendingWebViewClient on a load error. When pendingPages next reaches 0, it stops the
	 * web view from being revealed and is then cleared for the next load.
	 */
	boolean hasError = false;

	/**
	 * Hidden once a load finishes without error, and also on an error, when noConnectionHolder is
	 * shown instead.
	 */
	LinearLayout webViewHolder;

	LinearLayout noConnectionHolder;

	private void loadPage() {
		pendingPages = 0;

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		// Reload the page if it's been more than a day
		int cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
		// Example: with the time saved at T, a start at T + 23 h reads from cache where it can. At
		// T + 24 h or later, with a network, the mode becomes LOAD_DEFAULT and T moves to now. A
		// missing timestamp reads as -1, so the first start with a network takes the default mode.
		// Without a network the timestamp is kept, so the refresh waits for the next online start.
		if (getLastCachedTime() + (1000L * 60 * 60 * 24) <= System.currentTimeMillis() && isNetworkAvailable()) {
			// time expired
			saveCachedTime();
			cacheMode = WebSettings.LOAD_DEFAULT;
		}
		webView.getSettings().setCacheMode(cacheMode);

		// Exposes a JsBridge to page scripts under the name "Android".
		webView.addJavascriptInterface(new JsBridge(getActivity(), webView), "Android");
		webView.setWebViewClient(new TrendingWebViewClient(this));

		// Assume that if the SDK version is less than or equal to api 10 that
		// we should be in "JS mode".
		int jsMode = 1;
		if (Build.VERSION.SDK_INT > 10) {
			jsMode = 0;
		}

		pageLoaded = false;

		// Use the company id when accessing the data.
		int companyId = analytics.companyId;
		Log.d("CrowdSourcedReportTrendingApps", "URL:" + url + "&company=" + companyId + "&js=" + jsMode);
		// Example: for reportId 21 on a device above API 10, the base URL gets &company= with the
		// companyId and &js=0 appended, then passes through HttpConnectionUtils.serverUrl.
		webView.loadUrl(HttpConnectionUtils.serverUrl(url + "&company=" + companyId + "&js=" + jsMode));
		webView.setWebViewClient(new TrendingWebViewClient(this));
	}

	private long getLastCachedTime() {
		// The key is per report, so each report id keeps its own timestamp; -1 means none has been
		// saved.
		SharedPreferences settings = WidgetApplication.instance.getSharedPreferences("OverviewSettings", Context.MODE_PRIVATE);

		return settings.getLong("lastCachedTime" + reportId, -1);
	}

	private void saveCachedTime() {
		SharedPreferences settings = WidgetApplication.instance.getSharedPreferences("OverviewSettings", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("lastCachedTime" + reportId, System.currentTimeMillis());
		// commit writes synchronously, so the new timestamp is stored before loadPage goes on to
		// load the page.
		editor.commit();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network, and true only when the active one reports
		// both connected and available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
	}

	// The info button has been clicked
	public void showInfoDialog() {
		showReportInfo();
	}

	// Show the info dialog with an appropriate message based on the selected report.
	public void showReportInfo() {
		// Each id from 20 to 24 has its own title and message; any other id shows nothing.
		switch (reportId) {
			case 20:
				infoHost.onResult(R.string.report_info_top_five_games_title, R.string.report_info_top_five_games_message);
				break;
			case 21:
				infoHost.onResult(R.string.report_info_top_five_utilities_title, R.string.report_info_top_five_utilities_message);
				break;
			case 22:
				infoHost.onResult(R.string.report_info_top_five_entmt_title, R.string.report_info_top_five_entmt_message);
				break;
			case 23:
				infoHost.onResult(R.string.report_info_top_five_educational_title, R.string.report_info_top_five_educational_message);
				break;
			case 24:
				infoHost.onResult(R.string.report_info_top_five_arts_title, R.string.report_info_top_five_arts_message);
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
		// Phones get the options menu item and lose the info button; tablets hand button clicks to
		// TrendingInfoClickListener.
		if (!getResources().getBoolean(R.bool.isTablet)) {
			setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);
		} else {
			infoButton.setOnClickListener(new TrendingInfoClickListener(this));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ResultCallback, or attaching fails with a
			// ClassCastException naming the activity.
			infoHost = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAppSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			reportId = getArguments().getInt("selectedReport", 20);
		}
		// Saved state is read after the arguments, so a restored id wins over the argument.
		if (savedInstanceState != null) {
			reportId = savedInstanceState.getInt("selectedReport", 20);
		}
	}

	// Create the options menu.
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE,
				getResources().getString(R.string.report_more_info));
		menuItem.setTitle(getResources().getString(R.string.report_more_info));
		menuItem.setIcon(R.drawable.report_faq_white);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.trending_apps_web_view_layout, container, false);
		rootView = fragmentView;
		TextView report_title = (TextView) fragmentView.findViewById(R.id.report_title);

		// Ids outside 20 to 24 leave title and url as the empty strings they start with.
		if (reportId == 20) {
			title = getResources().getString(R.string.report_trending_apps_games_title_allcaps);
			url = "https://www.reports.example/dataTrans/main/utility/homeScreenWebView.php?reportType=2&category=0";
		} else if (reportId == 21) {
			title = getResources().getString(R.string.report_trending_apps_utils_title_allcaps);
			url = "https://www.reports.example/dataTrans/main/utility/homeScreenWebView.php?reportType=5&category=0";
		} else if (reportId == 22) {
			title = getResources().getString(R.string.report_trending_apps_entertainment_title_allcaps);
			url = "https://www.reports.example/dataTrans/main/utility/homeScreenWebView.php?reportType=6&category=0";
		} else if (reportId == 23) {
			title = getResources().getString(R.string.report_trending_apps_educational_title_allcaps);
			url = "https://www.reports.example/dataTrans/main/utility/homeScreenWebView.php?reportType=3&category=0";
		} else if (reportId == 24) {
			title = getResources().getString(R.string.report_trending_apps_arts_title_allcaps);
			url = "https://www.reports.example/dataTrans/main/utility/homeScreenWebView.php?reportType=4&category=0";
		}
		report_title.setText(title);

		webView = (WebView) fragmentView.findViewById(R.id.trending_apps_web_view);

		webViewHolder = (LinearLayout) fragmentView.findViewById(R.id.webview_place_holder);
		noConnectionHolder = (LinearLayout) fragmentView.findViewById(R.id.no_connection_holder);

		ImageView refreshButton = (ImageView) fragmentView.findViewById(R.id.refresh_button);

		// Refresh clicks reload the current page through WebReloadListener.
		refreshButton.setOnClickListener(new WebReloadListener(this));

		return fragmentView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				showReportInfo();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same key that onCreate reads from the arguments, so first creation and restore
		// fill reportId the same way.
		outState.putInt("selectedReport", reportId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Undoes onStop, which hides the web view on tablets at API 19 and above.
		if (webView.getVisibility() == View.GONE) {
			webView.setVisibility(View.VISIBLE);
		}
		// Runs on every start, so coming back to the fragment reloads the page and checks the
		// daily cache window again.
		loadPage();
	}

	@Override
	public void onStop() {
		// Hide the web view on tablets running API level 19 and above.
		if (Build.VERSION.SDK_INT >= 19 && getResources().getBoolean(R.bool.isTablet)) {
			webView.setVisibility(View.GONE);
		}
		super.onStop();
	}
}
