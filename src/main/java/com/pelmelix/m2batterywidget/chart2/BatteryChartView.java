package com.pelmelix.m2batterywidget.chart2;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * The bar chart of the battery reports: values are drain rates in milliwatts, labelled with the
 * decimals each needs (0, 0.5, 1, 1.5, 2).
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
		return new DecimalFormat("0.########").format(value);
	}
}
