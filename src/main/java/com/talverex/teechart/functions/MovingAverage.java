package com.talverex.teechart.functions;

import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

/**
 * The mean of the values in each moving window.
 */
public class MovingAverage extends ExtendedIndicator {

	public MovingAverage() {
		super(null);
	}

	@Override
	public double valueAt(Series2 source, int first, int last) {
		ValueList values = getValues(source);
		double sum = 0;

		for (int t = first; t <= last; t++)
			sum += values.value[t];

		return sum / (last - first + 1);
	}
}
