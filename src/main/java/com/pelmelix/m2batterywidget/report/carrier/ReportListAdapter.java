/*
 * Builds list rows for a CarrierReportTopUsersFragment from ProfileInfo items. Items with id zero
 * or above become gauge rows with app name, icon, formatted value and a bar scaled against the
 * fragment's maxUsage. Negative ids become plain counter rows showing the category text. Row
 * building reads totals, number formats, resourceType and the package manager straight from the
 * fragment, so these must be set before the list draws. getView inflates a fresh row on every
 * call.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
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

/**
 * Adapter showing gauge rows for reports and counter rows for the other items
 * 
 */
class ReportListAdapter extends ArrayAdapter {
	/**
	 * Source of the totals, formats, resource type and package manager that row building reads.
	 */
	final CarrierReportTopUsersFragment fragment;
	
	/**
	 * The same list passed to super; getCount, getItem and getView read it directly.
	 */
	private ArrayList items;

	public ReportListAdapter(final CarrierReportTopUsersFragment activity, Context context, int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.fragment = activity;
		this.items = objects;
	}

	/**
	 * Inflates the gauge layout, fills in the name and the formatted value, replaces the gauge
	 * holder's contents with a new bar, and loads the app icon by package name.
	 */
	public View createGaugeRow(LayoutInflater inflater, ViewGroup parent,
			ProfileInfo p) {
		View gaugeRowView = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

		TextView appNameTextView = (TextView) gaugeRowView.findViewById(R.id.reports_app_name_text_view);
		ImageView appIcon = (ImageView) gaugeRowView.findViewById(R.id.reports_app_icon);
		TextView dataTextView = (TextView) gaugeRowView.findViewById(R.id.reports_data_text_view);
        RelativeLayout lineGauge = (RelativeLayout) gaugeRowView.findViewById(R.id.application_linegauge);

        ProgressBarView gauge = new ProgressBarView(fragment.getActivity());

        Log.d("TEST", "Value:" + p.weight + ", Total: " + fragment.totalUsage);
        appNameTextView.setText(p.name);

        String text = formatValue(p.weight);

        SpannableString spannableString = new SpannableString(text);

        // Only the last character of the text is shrunk to 75%; with a unit longer than one
        // character, the rest of the unit stays full size.
        spannableString.setSpan(new RelativeSizeSpan(0.75f), text.length()-1, text.length(), 0);

        dataTextView.setText(spannableString);

       
        // Bar length is the weight as a percentage of maxUsage, so the item whose weight equals
        // maxUsage draws a full bar.
        gauge.percent = (float) (p.weight / fragment.maxUsage * 100.0);
        gauge.barColor = Color.parseColor("#1B75BB");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Clears whatever the inflated layout put in the holder so only the new gauge remains.
        lineGauge.removeAllViews();
        lineGauge.addView(gauge, params);

        // If the package is not installed, the stack trace is printed and the icon is cleared.
        try {
            Drawable icon = fragment.packageManager.getApplicationIcon(p.packageName);
            appIcon.setImageDrawable(icon);

        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            appIcon.setImageDrawable(null);

        }

		return gaugeRowView;
	}

    public ProfileInfo getReportAt(int position) {
        return (ProfileInfo) items.get(position);
    }

    /**
     * Formats a row value according to the fragment's resourceType; each branch appends a unit
     * string from resources.
     */
    public String formatValue(double value) {

        String text;
        double percent;

        switch(fragment.resourceType) {
            case 0:

                // Share of totalUsage in percent, or 0 when the total is not positive; value 5
                // with total 200 gives 2.5.
                if (fragment.totalUsage > 0) {
                    percent = (double) value / fragment.totalUsage * 100.0;
                }
                else {
                    percent = 0;
                }

                // Shares under 0.1 use twoDecimalFormat and all others oneDecimalFormat.
                if( percent < 0.1) {
                    text = fragment.twoDecimalFormat.format(percent);
                }
                else {
                    text = fragment.oneDecimalFormat.format(percent);
                }

                text += fragment.getResources().getString(R.string.units_percent);
                break;

            // The value is already a percentage and is formatted as is.
            case 1:
                text = fragment.twoDecimalFormat.format(value) + fragment.getResources().getString(R.string.units_percent);
                break;

            // The value is divided by 1000 before the MB unit is added, so 2500 is formatted as
            // 2.5.
            case 2:
                text = fragment.twoDecimalFormat.format(value / 1000) + fragment.getResources().getString(R.string.units_mb);
                break;

            // Any other type repeats the share calculation without the zero check and always uses
            // twoDecimalFormat.
            default:
                percent = ((double) value / fragment.totalUsage) * 100.0;

                text = fragment.twoDecimalFormat.format(percent) + fragment.getResources().getString(R.string.units_percent);
                break;
        }

        return text;
    }

    /**
     * Counter rows are not clickable and show only the item's category text.
     */
    public View createCounterRow(LayoutInflater inflater, ViewGroup parent,
			ProfileInfo p) {
        View counterRowView = inflater.inflate(R.layout.simple_textview_layout, parent, false);
        counterRowView.setClickable(false);
        TextView countItem = (TextView) counterRowView.findViewById(R.id.app_counter);
        countItem.setText(p.category);

		return counterRowView;
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getReportAt(position);
    }


    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The sign of the item's id decides the row type: zero or more gives a gauge row, below
		// zero a counter row.
		return (((ProfileInfo)items.get(position)).id >= 0) ? this.createGaugeRow(
				inflater, parent, (ProfileInfo) items.get(position)) : this.createCounterRow(inflater, parent,
						(ProfileInfo) items.get(position));
	}

}
