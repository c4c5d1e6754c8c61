/*
 * Handles taps on the carrier report list. Rows with status 0 are ignored; a repeat tap on the
 * selected row on a tablet is passed on as a reselection; any other tap stores sort index 0 and
 * the new selection, then hands the report type to the host activity. A tap on a status-1 row then
 * lowers the store's statuses to 2.
 */
package com.pelmelix.m2batterywidget.ui.reports;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.criteria.ReportItem;

class CarrierReportClickListener implements AdapterView.OnItemClickListener {

    final CarrierReportFragment fragment;

    CarrierReportClickListener(CarrierReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        ListView listView = (ListView) view.getParent();

        // The separator is built with status 0 as well, so taps on it stop here along with the
        // gray rows.
        if (((ReportItem) listView.getItemAtPosition(position)).getStatus() == 0) {
            return;
        }

        if (fragment.adapter.getSelectedPosition() == position && fragment.getResources().getBoolean(R.bool.isTablet)) {
            fragment.listener.onReportReselected();
        } else {
            // Sort index 0 marks the carrier list as holding the selection; the crowd listener
            // writes 1.
            fragment.dataStore.setSortIndex(0);
            fragment.adapter.setSelectedPosition(position);
            fragment.adapter.notifyDataSetChanged();

            ReportItem item = (ReportItem) listView
                    .getItemAtPosition(position);

            fragment.listener.onReportSelected(item.getReportType());
        }
        // Only the statuses that the fragment read as 1 at its last load are saved as 2.
        if (((ReportItem) listView.getItemAtPosition(position)).getStatus() == 1) {
            if (fragment.trendingStatus == 1) {
                fragment.dataStore.saveInitialReportsStatus(2);
            }
            if (fragment.batteryStatus == 1) {
                fragment.dataStore.saveReportsStatus(2);
            }

        }

    }
}
