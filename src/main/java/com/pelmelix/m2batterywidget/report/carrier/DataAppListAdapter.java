/*
 * Renders the ProfileInfo list built by AppLoadTask. A row with id ≥ 0 becomes an app row with
 * name, icon, formatted size and a gauge scaled against the fragment's maxAppData. A negative id
 * becomes a non-clickable line showing its category text. getCount and getItem read the same list
 * the constructor received, so the appended counter row is counted and clicked like any other
 * entry.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;

class DataAppListAdapter extends ArrayAdapter {
	final CarrierReportDataFragment2 fragment;

	private ArrayList apps;

	public DataAppListAdapter(CarrierReportDataFragment2 fragment, Context context, int layoutResourceId, ArrayList objects) {
		super(context, layoutResourceId, objects);
		this.fragment = fragment;
		apps = objects;
	}

	public View createAppRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo inf) {
		View row = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

		TextView appName = (TextView) row.findViewById(R.id.reports_app_name_text_view);
		ImageView icon = (ImageView) row.findViewById(R.id.reports_app_icon);
		TextView data = (TextView) row.findViewById(R.id.reports_data_text_view);
		RelativeLayout gauge = (RelativeLayout) row.findViewById(R.id.application_linegauge);

		ProgressBarView lineGauge = new ProgressBarView(fragment.getActivity());

		Drawable appIcon = null;

		appName.setText(inf.name);

		data.setText(formatDataSize(inf.weight));
		// Relative to the largest weight: 512 against a maximum of 2048 gives 25, and the app that
		// set maxAppData shows 100.
		lineGauge.percent = (float) (inf.weight / fragment.maxAppData * 100);

		int clr = Color.argb(255, 255, 200, 0);
		lineGauge.barColor = clr;

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);

		gauge.removeAllViews();
		gauge.addView(lineGauge, params1);

		// If PackageManager cannot find the package name, the icon is left null rather than
		// failing the row.
		try {
			appIcon = fragment.pm.getApplicationIcon(inf.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		icon.setImageDrawable(appIcon);
		return row;
	}

	public ProfileInfo getAppAt(int position) {
		return (ProfileInfo) this.apps.get(position);
	}

	public String formatDataSize(double size) {
		String value = "0 B";
		// Zero or negative sizes return "0 B" without reading the units array.
		if (size <= 0) {
			return value;
		}
		String[] units = fragment.getResources().getStringArray(R.array.data_units_array);
		// Counts powers of 1024. For 1536 the log ratio is about 1.06, which gives index 1, and
		// the value 1.5 is formatted into units[1].
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		value = String.format(units[digitGroups], new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)));
		return value;
	}

	public View createEmptyRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo inf) {
		View row = inflater.inflate(R.layout.simple_textview_layout, parent, false);
		row.setClickable(false);
		TextView appName = (TextView) row.findViewById(R.id.app_counter);

		appName.setText(inf.category);
		return row;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return getAppAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewParent = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);
		// The sign of the id picks the row layout, and -1 is the counter row.
		if (((ProfileInfo) apps.get(position)).id >= 0) {
			return createAppRow(inflater, parent, ((ProfileInfo) apps.get(position)));
		} else {
			return createEmptyRow(inflater, parent, ((ProfileInfo) apps.get(position)));
		}
	}
}
