package com.pelmelix.m2batterywidget.chart2;

import android.content.Context;

/**
 * The bar chart of the battery reports: values are drain rates in milliwatts, labelled as whole
 * numbers.
 */
public class BatteryChartView extends BaseChartView
{
	public BatteryChartView(Context context)
	{
		super(context);
	}

	@Override
	protected String formatValue(double value)
	{
		return String.format("%.0f", value);
	}
}
