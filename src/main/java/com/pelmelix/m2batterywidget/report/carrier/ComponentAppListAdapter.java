/*
 * Adapts the loader's ProfileInfo list for the component report. getView picks the row type by id:
 * a record with id 0 or more becomes an app row with name, category text and installed icon, and a
 * negative id marks the single message row the loader adds for an empty result.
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

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;

import java.util.ArrayList;

class ComponentAppListAdapter extends ArrayAdapter {

	/**
	 * The same list passed to the superclass; getCount and getRecord read it directly.
	 */
	private ArrayList items;
	final CarrierReportComponentFragment owner;
	
	public ComponentAppListAdapter(
			CarrierReportComponentFragment owner,
			Context context,
			int resource,
			ArrayList objects) {
		
		super(context, resource, objects);
		
		this.owner = owner;
		items = objects;
		
	}

	/**
	 * Binds the fields of a row for the application list.
	 */
	public View bindAppRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo info) {
		
		// inflate the row layout
		View row = inflater.inflate(R.layout.report_list_row_item, parent, false);

		// get the widget views
		TextView appNameText = (TextView) row.findViewById(R.id.reports_app_name_text_view);
		ImageView appIcon = (ImageView) row.findViewById(R.id.reports_app_icon);
		TextView usageText = (TextView) row.findViewById(R.id.reports_data_text_view);
		
		// set the values
		appNameText.setText(info.name);
		// The category text fills the data column of this row.
		usageText.setText(info.category);

		// An app that is no longer installed throws NameNotFoundException; the icon then stays
		// null and the row shows no image.
		Drawable icon = null;
		try {
			icon = owner.packageManager.getApplicationIcon(info.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appIcon.setImageDrawable(icon);
		
		return row;
	}
	
	public ProfileInfo getRecord(int position) {
		return (ProfileInfo) items.get(position);
	}
	
	/**
	 * Shows the message held in category, such as the empty-report text the loader stores in a
	 * record with id -1.
	 */
	public View bindEmptyRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo info) {
		
		// inflate the row layout
		View row = inflater.inflate(R.layout.simple_textview_layout, parent, false);
		row.setClickable(false);
		
		TextView appCategoryText = (TextView) row.findViewById(R.id.app_counter);
		appCategoryText.setText(info.category);
		
		return row;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	/**
	 * A new row is inflated on every call and convertView is not reused; the inflater comes from
	 * the owner's activity, so getActivity() must be non-null.
	 */
	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {

		// row inflater
		LayoutInflater inflater =
				(LayoutInflater) owner.getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		// test for id >= 0
		if (((ProfileInfo)items.get(position)).id >= 0) {
			return bindAppRow(inflater, parent, (ProfileInfo)items.get(position));
		} else {
			return bindEmptyRow(inflater, parent, (ProfileInfo)items.get(position));
		}
	}

}
