/*
 * Supplies the report list's rows from the list that LoadAppsTask builds, and picks an app row or
 * a message row for each item by the sign of its id. An app row shows the name, the formatted
 * weight, the package icon and a gauge scaled against the fragment's maxValue. A message row shows
 * only the item's category text. Every getView call inflates a fresh row and ignores convertView.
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

class RunningAppListAdapter extends ArrayAdapter {

    final CarrierReportBatteryFragment fragment;

    /**
     * Same list that is passed to the superclass; getCount, getItem and getView all read this list
     * directly.
     */
    private ArrayList items;

    public RunningAppListAdapter(CarrierReportBatteryFragment fragment, Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;
        items = objects;
    }

    /************************************************************************************************
     	START OF CREATEVIEW SECTION
     ************************************************************************************************/


    /**
     * @param inflater
     * 			The LayoutInflater to used to access and format layout resource file
     * @return
     * 			The adapter view
     */
    public View createAppRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo appItem)
    {

        // Retrieve layout resource file, and update component information (image, text, etc)
        View rowView = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);


        // TextView holding the app name
        TextView appName = (TextView) rowView.findViewById(R.id.reports_app_name_text_view);

        // ImageView holding icon of app
        ImageView appLogo = (ImageView) rowView.findViewById(R.id.reports_app_icon);

        // TextView holding the power usage
        TextView rate = (TextView) rowView.findViewById(R.id.reports_data_text_view);

        ProgressBarView progressBarView;

        RelativeLayout viewContainer = (RelativeLayout) rowView.findViewById(R.id.application_linegauge);

        // Each row gets its own new gauge rather than reusing one from the layout.
        progressBarView = new ProgressBarView(fragment.getActivity());

        appName.setText(appItem.name);
        // The weight goes through the fragment's ###.## pattern, so at most two decimals show (7.0
        // becomes 7, 12.3 stays 12.3), and the result is inserted into the units format string.
        rate.setText(String.format(fragment.getResources().getString(R.string.format_units_mw), fragment.numberFormat.format(appItem.weight)));
        // Percent is the weight relative to the most demanding app, e.g. 30 against a maximum of
        // 120 gives 25, so the top app fills its bar.
        progressBarView.percent = (float) (appItem.weight / fragment.maxValue * 100.0f);
        progressBarView.barColor = Color.argb(0xFF, 0xFF, 0xC8, 0x00);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Clearing the container first leaves the new gauge as its only child, filling it and
        // centred.
        viewContainer.removeAllViews();
        viewContainer.addView(progressBarView, params);

        Drawable appIcon = null;


        // Looking up an uninstalled package throws; the trace is printed, the icon stays null and
        // the image view is left empty.
        try
        {
            String fullName = appItem.packageName;
            appIcon = fragment.packageManager.getApplicationIcon(fullName);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }


        appLogo.setImageDrawable(appIcon);


        return rowView;
    }

    /**
     * Casts the raw list element, so getItem and getView rely on every element being a
     * ProfileInfo.
     */
    public ProfileInfo getAppItem(int index)
    {
        return (ProfileInfo)items.get(index);
    }


    public View createMessageRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo item)
    {

        View rowView = inflater.inflate(R.layout.simple_textview_layout, parent, false);
        // Message rows are marked not clickable, and the item click listener also returns early
        // for their id of -1.
        rowView.setClickable(false);
        TextView appCounter = (TextView)rowView.findViewById(R.id.app_counter);
        appCounter.setText(item.category);

        return rowView;
    }


    /* END OF CREATEVIEW SECTION */


    /************************************************************************************************
     	START OF OVERRIDEN METHODS SECTION
     ************************************************************************************************/
    @Override
    public int getCount() {
        // The count includes the message row, because LoadAppsTask appends it to this same list.
        return items.size();
    }


    @Override
    public Object getItem(int index) {

        // Returns the typed item, so the click listener can cast getItemAtPosition straight to
        // ProfileInfo.
        return getAppItem(index);
    }


    /*  END OF OVERRIDEN METHODS SECTION */

    /**
     * Add components to the row item for each element in the list
     *
     */
    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {

        // Ids of 0 or more are apps; LoadAppsTask gives message rows the id -1.
        View rowView = null;


        // The inflater is taken from the fragment's activity, so rows are built in that activity's
        // context.
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

        // Rows with a negative id are message rows
        if(((ProfileInfo)items.get(position)).id >= 0)
            rowView = createAppRow(inflater,parent, (ProfileInfo)items.get(position));
        else
            rowView = createMessageRow(inflater, parent, (ProfileInfo)items.get(position));

        return rowView;
    }
}
