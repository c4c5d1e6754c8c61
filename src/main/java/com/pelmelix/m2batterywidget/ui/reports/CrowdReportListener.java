/*
 * Host callbacks for a newly chosen or re-tapped crowd report.
 */
package com.pelmelix.m2batterywidget.ui.reports;

public interface CrowdReportListener {

    public void onReportSelected(int reportId);

    public void onReportReselected();
}
