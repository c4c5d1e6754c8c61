/*
 * Host activity callbacks for a newly chosen or re-tapped carrier report.
 */
package com.pelmelix.m2batterywidget.ui.reports;

public interface CarrierReportListener {

    public void onReportSelected(int reportType);

    public void onReportReselected();
}
