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

/**
 * Adapter for the report list. Rows with an id of zero or more get a usage gauge, and rows with a
 * negative id get a plain category text row.
 */
class AppGaugeListAdapter extends ArrayAdapter {

    private ArrayList items;
    final BatteryReportFragment host;

    public AppGaugeListAdapter(
            BatteryReportFragment host,
            Context context,
            int resource,
            ArrayList objects) {

        super(context, resource, objects);

        this.host = host;
        // The same list is handed to the superclass and kept here, so getCount and getRecord read
        // the list the adapter was built with.
        items = objects;
    }

    /**
     * Binds the fields of a row with gauge to an app summary.
     * @param inflater of the calling activity
     * @param parent view group
     * @param info application summary
     * @return the row view
     */
    public View bindGaugeRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo info) {

        // row layout
        View row = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

        // row widgets
        TextView appNameText = (TextView) row.findViewById(R.id.reports_app_name_text_view);
        ImageView appIcon = (ImageView) row.findViewById(R.id.reports_app_icon);
        TextView usageText = (TextView) row.findViewById(R.id.reports_data_text_view);
        RelativeLayout gaugeHolder = (RelativeLayout) row.findViewById(R.id.application_linegauge);

        // A new gauge is built for every row bound; gauges are never shared between rows.
        ProgressBarView gauge = new ProgressBarView(host.getActivity());

        // application name
        appNameText.setText(info.name);

        // application usage
        usageText.setText(
                String.format(
                        host.getResources().getString(R.string.format_units_mw),
                        host.usageFormat.format(info.weight)));

        // gauge
        final float degrees = (float) (info.weight / host.maxUsage * 100.0);

        // The percent is the app's weight as a share of host.maxUsage. For example, a weight of 30
        // with a maxUsage of 120 gives 25.
        gauge.percent = degrees;
        gauge.barColor = Color.argb(255, 255, 200, 0);

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Clearing the holder first means it only ever holds this one gauge, even if the layout
        // already placed a child there.
        gaugeHolder.removeAllViews();
        gaugeHolder.addView(gauge, lp);

        // application icon
        Drawable icon = null;
        // If the package can't be found, icon stays null and the image view is cleared instead of
        // the row failing.
        try {
            icon = host.packageManager.getApplicationIcon(info.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appIcon.setImageDrawable(icon);

        return row;
    }

    /**
     * get the application at a position
     * @param position in list
     * @return selected application profile record
     */
    public ProfileInfo getRecord(int position) {

        // The list is expected to hold only ProfileInfo records; any other element fails this
        // cast.
        return (ProfileInfo) items.get(position);
    }

    /**
     * bind a row for an application count and category
     * @param inflater from calling activity
     * @param parent view
     * @param info application category summary
     * @return the row view
     */
    public View bindCountRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo info) {

        // row layout
        View row = inflater.inflate(R.layout.simple_textview_layout, parent, false);
        // Category rows take no clicks.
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
     * A fresh row is inflated on every call and convertView is never reused. The id of the record
     * decides which kind of row is built.
     */
    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {

        // row layout
        LayoutInflater inflater =
                (LayoutInflater) host.getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

        // application count and category entry
        if (((ProfileInfo)items.get(position)).id >= 0)
            return bindGaugeRow(
                    inflater, parent, (ProfileInfo)items.get(position));
        else
            return  bindCountRow(inflater, parent, (ProfileInfo)items.get(position));
    }
}
