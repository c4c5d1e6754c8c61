package com.pelmelix.m2batterywidget.criteria;

/**
 * One row of the report lists: the report code it opens, its icon, title and subtext, and its
 * status (0 needs more data, 1 new, 2 plain). Report type -1 marks the separator row.
 */
public class ReportItem {

    private int reportType;
    private int iconResource;
    private String title;
    private String subtext;
    private int status;

    public ReportItem(int reportType, int iconResource, String title, int status) {
        this(reportType, iconResource, title, "", status);
    }

    public ReportItem(int reportType, int iconResource, String title, String subtext, int status) {
        this.reportType = reportType;
        this.iconResource = iconResource;
        this.title = title;
        this.subtext = subtext;
        this.status = status;
    }

    public int getReportType() {
        return reportType;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }
}
