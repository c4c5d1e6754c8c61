/*
 * Builds two bands around an average of the source. The function's own series gets average +
 * shift·stddev, and a hidden fast line gets average - shift·stddev. For each index from the period
 * on, the deviation covers the preceding period values. The average is read from a temporary
 * series bound to the source with a trailing or moving average function. Styling is copied from
 * the main series to the inner one before each run.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.FastLineSeries;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class StdDevBand extends TeeFunction {

	private boolean useFirst = true;
	private FastLineSeries innerSeries;
	private double shift = 2;

	public StdDevBand(Chart chart) {
		super(chart);
		keepOrder = true;
		innerSeries = new FastLineSeries();
		innerSeries.modified = true;
		innerSeries.setShowInLegend(false);
		period = 10.0;
	}

	public StdDevBand() {
		this((Chart) null);
	}

	/**
	 * Deviation from running sums: (n·Σx² - (Σx)²)/n², with n taken from the period; e.g. 2,4,6
	 * with period 3 gives (168-144)/9, root ≈ 1.63. A non-positive variance gives 0.
	 */
	private double stdDev(ValueList source, int start, int end) {
		double sum2 = 0, sum = 0;

		for (int t = start; t <= end; t++) {
			double value = source.value[t];
			sum += value;
			sum2 += Math.pow(value, 2);
		}

		double value = (sum2 * getPeriod() - Math.pow(sum, 2))
				/ Math.pow(getPeriod(), 2);

		if (value > 0)
			value = Math.sqrt(value);
		else
			value = 0;

		return value;
	}

	private void fillSeries(Series2 source, Series2 dest, double mult) {
		TeeFunction function;

		if (useFirst)
			function = new TrailingAverage();
		else
			function = new MovingAverage();

		function.setPeriod(getPeriod());

		FastLineSeries tmpSeries = new FastLineSeries();

		try {
			tmpSeries.modified = true;
			tmpSeries.setShowInLegend(false);
			tmpSeries.setChart(source.getChart());
			tmpSeries.setSource((Object) source);
			// Uses the value list named by the output's data member, or the source's Y list name
			// when that is empty.
			String src = getSeries().getYValues().dataMember;
			if ("".equals(src))
				src = source.getYValues().name;
			tmpSeries.getYValues().dataMember = src;

			tmpSeries.setFunction(function);

			ValueList values = source.findValuesByName(src);

			int startIndex = (int) getPeriod();

			dest.clear();

			double value;

			for (int t = startIndex; t < source.getItemCount(); t++) {
				value = stdDev(values, t - startIndex, t - 1)
						* mult;

				// The trailing average is read at t - 1, and the moving average at t - startIndex.
				if (useFirst)
					value += tmpSeries.getMandatory().value[t - 1];
				else
					value += tmpSeries.getMandatory().value[t
							- startIndex];

				// Each band point is placed at the X of the window's last value, t - 1.
				dest.addPointValues(source.getNotMandatory().value[t - 1],
						value);
			}
		} finally {
			// Runs even if filling throws, so the temporary series never stays bound to the
			// source.
			tmpSeries.setSource((Object) null);
			tmpSeries.detach();
		}
	}

	@Override
	public void calculate(ArrayList source) {
		if (!this.disabled && source != null && source.size() > 0) {
			Series2 series = (Series2) source.get(0);

			innerSeries.setChart(getSeries().getChart());
			innerSeries.setColor(getSeries().getColor());
			if (getSeries() instanceof FastLineSeries)
				innerSeries.getBrush().assign(((FastLineSeries) getSeries()).getBrush());
			innerSeries.setYAxisMode(getSeries().getYAxisMode());
			innerSeries.getNotMandatory().setDateTime(
					getSeries().getNotMandatory().isDateTime());

			// A non-positive period leaves both bands unfilled.
			if (getPeriod() > 0) {
				fillSeries(series, getSeries(), shift);
				fillSeries(series, innerSeries, -shift);
			}
		}

	}
}
