package com.pelmelix.m2batterywidget.criteria;

/**
 * The crowd figures of one report type (0 user, 1 same device, 2 same OS, 3 all devices), one
 * row of reportdataglobal_tbl. The field names follow that table's columns. Drain rates by
 * timeframe 1, 2 and 3 are the daily, weekly and monthly ones, and "all" is the total.
 */
public class Channel
{
	public int channelId;
	public int id;
	public int reportType;

	public double batteryUsageForeground;
	public double batteryUsageBackground;
	public double batteryUsageTotal;
	public double batteryDrainRateForegroundMonthly;
	public double batteryDrainRateBackgroundMonthly;
	public double batteryDrainRateTotalMonthly;
	public double batteryDrainRateForegroundWeekly;
	public double batteryDrainRateBackgroundWeekly;
	public double batteryDrainRateTotalWeekly;
	public double batteryDrainRateForegroundDaily;
	public double batteryDrainRateBackgroundDaily;
	public double batteryDrainRateTotalDaily;

	public double dataMobile;
	public double dataWifi;
	public double dataTotal;
	public double dataForeground;
	public double dataBackground;

	public double cpuUsageForeground;
	public double cpuUsageBackground;
	public double cpuUsageTotal;
	public double cpuMaximum;
	public double memoryForeground;
	public double memoryBackground;
	public double memoryTotal;
	public double memoryMaximum;

	public int crashesTotalCount;
	public double storageSpaceFree;
	public long storageUsedTotal;
	public long durationTotal;
	public long durationForeground;

	// Passed on with the legend rows; not stored.
	public int summary;

	public Channel(int channelId)
	{
		this.channelId = channelId;
		this.reportType = channelId;
	}
}
