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

/**
 * List Adapter showing app usage rows with a gauge, or a message row.
 */
class NetworkDataListAdapter extends ArrayAdapter {

    final CarrierReportDataFragment fragment;

    /** Listing of Items In the List View  */
    private ArrayList items;

    /**
     * Creates a new adapter with an initial list of AppLists,an ArrayList.<br />
     *
     * @param context ViewContext
     * @param textViewResourceId Id of the Text View Layout to use in each row
     * @param applist non-null List
     */
    public NetworkDataListAdapter(CarrierReportDataFragment frag, Context context,
    		int textViewResourceId, ArrayList applist) {
        super(context, textViewResourceId, applist);
        this.fragment = frag;
        // Keeps the same list that was given to super, so getCount and getItem read the list the
        // ArrayAdapter was built with.
        this.items = applist;
    }

    /**
     * Creates the UI for each Row, populating it with data elements from an AppList instance.
     *
     * @param inflater LayoutInflater to inflate the view from XML
     * @param parent ViewGroup for this
     * @param applist A non-null ProfileInfo instance
     * @return the row view
     */
    public View buildUsageRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo applist) {
        View rowView = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);
        TextView tv = (TextView)rowView.findViewById(R.id.reports_app_name_text_view);
        ImageView icon = (ImageView) rowView.findViewById(R.id.reports_app_icon);
        TextView dataUsage = (TextView) rowView.findViewById(R.id.reports_data_text_view);
        RelativeLayout graphContainer = (RelativeLayout) rowView.findViewById(R.id.application_linegauge);
        ProgressBarView progressGraph = new ProgressBarView(this.fragment.getActivity());


        Drawable appIcon = null;

        tv.setText(applist.name);
        dataUsage.setText(formatUsage(applist.weight));
        // The gauge shows this weight against the largest weight in the list, which the load task
        // stores in scrollOffset. For example, 30 against a maximum of 120 gives 25, and the top
        // app always reads 100.
        progressGraph.percent = (float) (((double)applist.weight/fragment.scrollOffset)*100);

        progressGraph.barColor = Color.argb(255, 255, 200, 0);

        RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        margin.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Clears the container so it holds only this row's bar.
        graphContainer.removeAllViews();
        graphContainer.addView(progressGraph, margin);

        // If the package is not found, appIcon stays null and the row shows no icon.
        try {
            appIcon = fragment.packageManager.getApplicationIcon(applist.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        icon.setImageDrawable(appIcon);

        return rowView;
    }

    /**
     * Retrieves an entry from the underlying list.
     *
     * @param index Index of the desired App in the list
     * @return ProfileInfo instance from the list
     */
    public ProfileInfo getAppStats(int index) {
        return (ProfileInfo)this.items.get(index);
    }

    /**
     * Takes a value in megabytes. Values above 0.1 are shown in MB, and anything else is converted
     * to KB. For example, 0.05 becomes "51.2" KB and 1234.56 becomes "1,234.6" MB. A NaN matches
     * neither branch and returns an empty string.
     */
    public String formatUsage(double mbUsage) {

        String result = "";

        if(mbUsage > 0.100) {
            DecimalFormat formatter = new DecimalFormat("#,##0.#");
            result = formatter.format(mbUsage) + " " + fragment.getResources().getString(R.string.mbs);
        } else if(mbUsage <= 0.100) {
            DecimalFormat formatter = new DecimalFormat("#,##0.#");
            result = formatter.format(mbUsage * 1024) + " " + fragment.getResources().getString(R.string.kbs);
        }

        return result;

    }

    /**
     * Shows the placeholder's category text in a row that is not clickable.
     */
    public View buildMessageRow(LayoutInflater inflater, ViewGroup parent, ProfileInfo content) {
        View rowView = inflater.inflate(R.layout.simple_textview_layout, parent, false);
        rowView.setClickable(false);

        TextView appStats = (TextView)rowView.findViewById(R.id.app_counter);
        appStats.setText(content.category);

        return rowView;

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getAppStats(position);
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);
        // Non-negative ids are app rows. The placeholder uses id -1 and becomes a message row.
        if (((ProfileInfo)this.items.get(position)).id >= 0)
            return buildUsageRow(inflater, parent, (ProfileInfo)this.items.get(position));
        else
            return buildMessageRow(inflater, parent, (ProfileInfo)this.items.get((position)));

    }
}
