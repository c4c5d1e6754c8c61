/*
 * Shows a crowd-sourced report for one report type in a web view, filtered by category and game
 * sub-category. onCreate reads the type from the arguments. onCreateView then sets the header,
 * warns when neither mobile data nor Wi-Fi is up, fills both spinners and loads the page with
 * category 0. The spinner listeners write category and subCategory back into this fragment and
 * call loadReport, which rebuilds the query from all three fields. Info dialogs go to the attached
 * activity as a ResultCallback, through a tablet button or a phone menu item.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.callbacks.ResultCallback;

public class CrowdReportFragment extends SherlockFragment {
	/**
	 * Read in onCreate from the "selectedReport" argument, which defaults to 11. It stays 0 when
	 * the fragment has no arguments, and then onCreateView sets no header text.
	 */
	int reportType;

	// Host used to show the report info dialogs.

	ResultCallback infoHost;
	/**
	 * Category spinner position, written by CategorySelectListener before each loadReport.
	 */
	int category = 0;

	/**
	 * 0 means no sub-category was picked. Otherwise it holds the sub-category spinner position
	 * plus 22, as set by SubCategorySelectListener.
	 */
	int subCategory = 0;

	/**
	 * Kept from onCreateView so that onActivityCreated, which runs after it, can find the info
	 * button.
	 */
	View rootView;

	/**
	 * Uses getView(), so it only works after onCreateView has returned. Example: reportType 10,
	 * category 4 and subCategory 25 give reportType=10&category=4&gameSubCategory=25 in the query,
	 * and the address passes through HttpConnectionUtils.serverUrl before loading.
	 */
	public void loadReport() {
		WebView webView = (WebView) getView().findViewById(R.id.webReport);
		String url = "http://www.reports.example/dataTrans/main/reports/crowdSourcedReportView.php?reportType=" +
				reportType + "&category=" + category + "&gameSubCategory=" + subCategory;

		webView.loadUrl(HttpConnectionUtils.serverUrl(url));
	}

	public void showBatteryInfo() {
		infoHost.onResult(R.string.report_info_battery_title, R.string.report_info_battery_message);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
		// Phones get an options menu item and lose the on-screen info button. Tablets keep the
		// button and hand its clicks to CrowdReportInfoButtonListener.
		if (!getResources().getBoolean(R.bool.isTablet)) {
			setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);
		} else {
			infoButton.setOnClickListener(new CrowdReportInfoButtonListener(this));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ResultCallback; otherwise attaching fails with a
		// ClassCastException naming the activity.
		try {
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
			reportType = getArguments().getInt("selectedReport", 11);
		}
	}

	// Create the options menu.
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves the added item with id 1 as the only entry at this point, and
		// onOptionsItemSelected matches that id.
		menu.clear();
		MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE,
				getResources().getString(R.string.report_more_info));
		menuItem.setTitle(getResources().getString(R.string.report_more_info));
		menuItem.setIcon(R.drawable.report_faq_white);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.report_webview_layout, container, false);
		rootView = fragmentView;
		TextView header = (TextView) fragmentView.findViewById(R.id.reportHeader);
		// Report types 10, 11 and 12 each pick a header string; any other type keeps the layout's
		// own header text.
		if (reportType == 10) {
			header.setText(getResources().getString(R.string.crowd_battery_report_title_short));
		} else if (reportType == 11) {
			header.setText(getResources().getString(R.string.crowd_data_report_title_short));
		} else if (reportType == 12) {
			header.setText(getResources().getString(R.string.crowd_runtime_report_title_short));
		}
		WebView webView = (WebView) fragmentView.findViewById(R.id.webReport);
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

		// Offline means there is no mobile data connection and Wi-Fi is either not joined to a
		// network (id -1) or switched off. The web view is then hidden, and the dialog's OK button
		// or a cancel finishes the activity while the rest of the view is still built.
		if (telephonyManager.getDataState() != TelephonyManager.DATA_CONNECTED &&
				(wifiManager.getConnectionInfo().getNetworkId() == -1	|| wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED )) {
			webView.setVisibility(View.GONE);

			AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.connection_required))
					.setMessage(getResources().getString(R.string.connection_required_description))
					.setNeutralButton(getResources().getString(R.string.dialog_ok), new FinishOnClickListener(this))
					.setOnCancelListener(new FinishOnCancelListener(this))
					.show();
		}
		Spinner categorySpinner = (Spinner) fragmentView.findViewById(R.id.category_spinner);

		String[] items = getResources().getStringArray(R.array.app_categories_small_array);
		// The first entry is relabelled with the "all" string to match the category=0 used in the
		// first load.
		items[0] = getResources().getString(R.string.all);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, items);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		categorySpinner.setAdapter(adapter);

		Spinner sub_category_spinner = (Spinner) fragmentView.findViewById(R.id.sub_category_spinner);
		// Stays hidden until CategorySelectListener sees position 4 in the category spinner.
		sub_category_spinner.setVisibility(View.GONE);

		ArrayAdapter<CharSequence> sub_adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.app_categories_games, android.R.layout.simple_spinner_item);

		sub_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sub_category_spinner.setAdapter(sub_adapter);

		// The first page loads with category 0. Later filters arrive through loadReport from the
		// spinner listeners attached below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(HttpConnectionUtils.serverUrl("http://www.reports.example/dataTrans/utility/crowdSourcedReportView.php?reportType=" + reportType + "&category=0"));

		categorySpinner.setOnItemSelectedListener(new CategorySelectListener(this));

		sub_category_spinner.setOnItemSelectedListener(new SubCategorySelectListener(this));

		return fragmentView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Menu id 1 shows the same battery info title and message as showBatteryInfo.
				this.infoHost.onResult(R.string.report_info_battery_title, R.string.report_info_battery_message);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
