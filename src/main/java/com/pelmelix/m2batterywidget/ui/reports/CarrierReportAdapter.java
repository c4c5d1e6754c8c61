/*
 * Turns the fragment's list of ReportItem objects into list rows for CarrierReportFragment,
 * drawing either a separator or a report row at each position. getView picks the row kind from the
 * item's report type, and createReportView styles a report row from the item's status and the
 * selected position. The selected position is stored here but changed by the fragment and its
 * click listener, which call notifyDataSetChanged afterwards so rows are redrawn with the new
 * highlight. The separator's countdown text reads the first install time from the fragment's
 * shared dataStore.
 */
package com.pelmelix.m2batterywidget.ui.reports;

import android.app.AlarmManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.criteria.ReportItem;

import java.util.ArrayList;

class CarrierReportAdapter extends ArrayAdapter {

    /**
     * The same list object the fragment passed in, read by index for every row; getCount follows
     * its size.
     */
    private ArrayList items;
    /**
     * Index of the highlighted row; -1 highlights nothing.
     */
    int selectedPosition = -1;
    final CarrierReportFragment fragment;
    boolean isTablet = false;


    public CarrierReportAdapter(CarrierReportFragment fragment, Context context, int textViewResourceId,
                                ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;
        items = objects;
        // Read once when the adapter is built, from a resource boolean that can differ by screen
        // size.
        isTablet = this.fragment
                .getResources().getBoolean(R.bool.isTablet);

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View createSeparatorView(LayoutInflater vi, ViewGroup parent) {
        View view;
        view = vi.inflate(R.layout.row_items_separator_layout, parent, false);
        TextView separatorTextView =(TextView) view.findViewById(R.id.separator_textview);

        int daysRemaining = 24;
        //Without a first install time the default of 24 is used.

        if(fragment.dataStore.getFirstInstallTime() > 0l){
            // Hours from now until one day after install, truncated by integer division. Example:
            // installed 10.5 hours ago gives (24h - 10.5h) / 1h = 13.
            daysRemaining = (int) ((fragment.dataStore.getFirstInstallTime() + AlarmManager.INTERVAL_DAY - System
                    .currentTimeMillis()) / AlarmManager.INTERVAL_HOUR);
            // Once that day has passed the difference is zero or negative, so the text is held at
            // 1. Example: installed 30 hours ago gives -6, shown as 1.
            if (daysRemaining <= 0)
                daysRemaining = 1;
        }

        String separatorText =  String.format(
                fragment.getResources().getString(
                        R.string.below_reports_available_in_hours),Integer.toString(daysRemaining));

        separatorTextView.setText(separatorText);

        return view;
    }

    public ReportItem getReportItem(int position) {
        return (ReportItem) items.get(position);
    }
    public View createReportView(LayoutInflater vi, ViewGroup parent, int pos){
        View view;
        view = vi.inflate(R.layout.report_list_row, parent, false);

        TextView tv = (TextView) view.findViewById(R.id.reportTitle);
        ImageView iv = (ImageView) view.findViewById(R.id.reportIcon);

        tv.setText(((ReportItem) items.get(pos))
                .getTitle());
        iv.setImageResource(((ReportItem) items.get(pos)).getIconResource());

        // The highlight is drawn only when all three hold: this is the selected index, the tablet
        // flag is set, and the orientation is not portrait.
        if (pos == (selectedPosition) && isTablet && fragment.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout rl = (RelativeLayout) view
                    .findViewById(R.id.row_holder);
            rl.setBackgroundResource(R.drawable.list_selector_background_transition_holo_light);


        }

        // Runs after the highlight step, so a status-0 row that is also selected shows the gray
        // fill instead of the highlight.
        if (((ReportItem) items.get(pos)).getStatus() == 0) {

            RelativeLayout rl = (RelativeLayout) view
                    .findViewById(R.id.row_holder);
            rl.setBackgroundColor(Color.parseColor("#E8E8E8"));

        }
        else if (((ReportItem) items.get(pos)).getStatus() == 1){

            // Status 1 reveals the report_status label; status 2 rows keep the layout's default.
            TextView status = (TextView) view.findViewById(R.id.report_status);
            status.setVisibility(View.VISIBLE);

        }
        return view;
    }
    public void setSelectedPosition(int position) {

        this.selectedPosition = position;
    }

    @Override
    public int getCount(){
        return items.size();
    }

    /**
     * Returns the ReportItem, so ListView.getItemAtPosition in the click listener gets an object
     * it can cast.
     */
    @Override
    public Object getItem(int position){
        return getReportItem(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;


        // Every call inflates a fresh row and ignores convertView, so each row's styling starts
        // from the layout defaults.
        LayoutInflater vi = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Report type -1 marks the separator item that the fragment inserts before the status-0
        // reports.
        if ((((ReportItem) items.get(position))
                .getReportType() == -1)) {

            view = createSeparatorView(vi, parent);

        } else {

            view = createReportView(vi,parent,position);
        }


        return view;
    }

}
