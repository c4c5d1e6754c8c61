package com.talverex.teechart.functions;

import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;
import com.talverex.teechart.utils.ChartUtils;

/**
 * A moving average with one result for every source point: point t gets the mean of the period
 * points that end at t, or of all points up to t while fewer than period precede it.
 */
public class TrailingAverage extends MovingAverage {

	@Override
	protected void calculateByPeriod(Series2 source, ValueList values) {
		int p = ChartUtils.roundToInt(period);

		for (int t = 0; t < source.getCount(); t++)
			addPoint(source, values.value[t], Math.max(0, t - p + 1), t);
	}
}
