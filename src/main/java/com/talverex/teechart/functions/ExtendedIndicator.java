package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;
import com.talverex.teechart.utils.ChartUtils;

/**
 * A function over a moving window: each source point from index period - 1 on gets one result,
 * valueAt over the period points that end at it. The period starts at 1.
 */
public class ExtendedIndicator extends TeeFunction {

	public ExtendedIndicator(Chart c) {
		super(c);
		period = 1;
	}

	@Override
	protected void calculateByPeriod(Series2 source, ValueList values) {
		int p = ChartUtils.roundToInt(period);

		for (int t = p - 1; t < source.getCount(); t++)
			addPoint(source, values.value[t], t - p + 1, t);
	}
}
