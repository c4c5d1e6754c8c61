/*
 * Adapts a list of AppInfo2 objects to rows showing each app's label and application icon.
 * AppListLoader builds it and AppListUpdater attaches it to the fragment's ListView; icons come
 * from the fragment's PackageManager, so that field must be set before rows are drawn.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.vo.AppInfo2;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter {
	/**
	 * getCount, getItem and getView all read this field rather than the superclass, and cast each
	 * element to AppInfo2, so every element must be one.
	 */
	private ArrayList apps;
	final CarrierReportContactsFragment fragment;

	public AppListAdapter(CarrierReportContactsFragment carrierReportContactsFragment, Context context,
			int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);
		fragment = carrierReportContactsFragment;
		apps = objects;
	}

	public AppInfo2 getApp(int position) {
		return (AppInfo2) apps.get(position);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.report_list_row_item_simple, parent, false);
		TextView tv = (TextView) rowView.findViewById(R.id.reports_app_name_text_view);
		ImageView iv = (ImageView) rowView.findViewById(R.id.reports_app_icon);

		tv.setText(((AppInfo2) apps.get(position)).getLabel());

		Drawable d = null;

		// If the package is no longer installed the lookup throws, d stays null and the row shows
		// no icon.
		try {
			d = fragment.packageManager.getApplicationIcon(((AppInfo2) apps.get(position)).getPackageName());

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		iv.setImageDrawable(d);
		return rowView;

	}


}
