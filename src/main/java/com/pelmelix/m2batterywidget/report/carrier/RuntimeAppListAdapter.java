/*
 * Draws two kinds of rows from one list of ProfileInfo. Non-negative ids get a name, icon,
 * formatted run time and a gauge scaled against the fragment's maxRunTime. A negative id gets a
 * plain text row showing its category. getItem returns the ProfileInfo so the click listener can
 * read the id, and every getView reads the fragment's activity, packageManager and maxRunTime.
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

import java.util.ArrayList;

class RuntimeAppListAdapter extends ArrayAdapter {

	private ArrayList<ProfileInfo> apps;
	
	final CarrierRuntimeFragment fragment;

	public RuntimeAppListAdapter(CarrierRuntimeFragment fragment, Context context, int resource, ArrayList<ProfileInfo> objects) {
		super(context, resource, objects);
		this.fragment = fragment;
		apps = objects;
	}

	public View createAppRow(LayoutInflater inflater, ViewGroup root, ProfileInfo profile) {
		
		View row = inflater.inflate(R.layout.report_list_row_item_with_guage, root, false);
		
		TextView appName = (TextView) row.findViewById(R.id.reports_app_name_text_view);
		ImageView appIcon = (ImageView) row.findViewById(R.id.reports_app_icon);
		TextView appData = (TextView) row.findViewById(R.id.reports_data_text_view);
		RelativeLayout guageHolder = (RelativeLayout) row.findViewById(R.id.application_linegauge);
		
		ProgressBarView lineGuage = new ProgressBarView(fragment.getActivity());
		
		appName.setText(profile.name);
		appData.setText(formatDuration((long) profile.weight));
		
		// Gauge length is this weight as a percent of the largest in the load. For example,
		// 1,800,000 against a maximum of 3,600,000 gives 50.
		lineGuage.percent = (float) ((profile.weight / fragment.maxRunTime) * 100.0);

		lineGuage.barColor = Color.argb(255, 255, 200, 0);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT
			);
		
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// The holder is emptied first so the row ends up with exactly one gauge.
		guageHolder.removeAllViews();
		guageHolder.addView(lineGuage, lp);

		// A package that can't be found leaves the icon null, so the image view is cleared instead
		// of the row failing.
		Drawable icon = null;
		
			try {
				icon = fragment.packageManager.getApplicationIcon(profile.packageName);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
		
		appIcon.setImageDrawable(icon);
				
		return row;
		
	}
	
	public ProfileInfo getAppItem(int index) {
		ProfileInfo profile = apps.get(index);
		return profile;
	}

	/**
	 * Splits milliseconds into whole hours, minutes and seconds, drops zero parts, and keeps a
	 * trailing space; hours are not wrapped. Example: 3,723,000 gives "1h 2m 3s ", 90,000,000
	 * gives "25h ", and anything under one second gives an empty string.
	 */
	public String formatDuration(long duration) {

		String minutes = "", hours = "", seconds = "";
		long s = (duration / 1000) % 60;

		if(s > 0) { seconds = s + "s "; }
		long m = (duration / (60 * 1000)) % 60;

		if(m > 0) { minutes = m + "m "; }
		long h = (duration / (60 * 60 * 1000));

		if(h > 0) { hours = h + "h "; }

		return hours + minutes + seconds;

	}
	
	public View createCounterRow(LayoutInflater inflater, ViewGroup root, ProfileInfo profile) {
			
		View row = inflater.inflate(R.layout.simple_textview_layout, root, false);
		
		// Counter rows don't respond to taps, and the click listener also skips id -1.
		row.setClickable(false);
		
		TextView num_apps = (TextView) row.findViewById(R.id.app_counter);
		num_apps.setText(profile.category);
		
		return row;
		
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return getAppItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 

		LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
			);

		View itemLayout = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

		
		int id = apps.get(position).id;
		
		
		// The row type follows the id sign: non-negative ids are apps, and the negative filler id
		// from LoadRuntimeAppsTask becomes a counter row. A fresh row is inflated on every call.
		if(id >= 0) {
			return createAppRow(inflater, parent, apps.get(position));
		} else {
			return createCounterRow(inflater, parent, apps.get(position));
		}

	}


}
