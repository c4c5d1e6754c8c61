/*
 * For each window, gives where the source value at the window's last index sits between the
 * window's lowest low and highest high, as a percentage from 0 to 100. calculate sizes lowValues
 * and ranges to the first source's length before the inherited calculation calls valueAt. valueAt
 * stores each window's intermediates at its last index.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.CandleSeries;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class PercentRange extends ExtendedIndicator {
	double[] lowValues;

	double[] ranges;

	public PercentRange(Chart chart) {
		super(chart);
		keepOrder = true;
		accumulate = true;
	}

	public PercentRange() {
		this((Chart) null);
	}

	@Override
	public double valueAt(Series2 source, int minIndex, int maxIndex) {
		if (source instanceof CandleSeries) {
			ValueList low = ((CandleSeries) source).getLow(), high = ((CandleSeries) source)
					.getHigh();

			double lowest = low.value[minIndex], highest = high.value[minIndex];

			while (minIndex <= maxIndex) {
				if (low.value[minIndex] < lowest)
					lowest = low.value[minIndex];
				if (high.value[minIndex] > highest)
					highest = high.value[minIndex];
				minIndex++;
			}

			lowValues[maxIndex] = getValues(source).value[maxIndex]
					- lowest;
			ranges[maxIndex] = highest - lowest;

			// A flat window returns 0, as does a non-candle source; e.g. low 8, high 12, value 11
			// gives 100·3/4 = 75.
			if (highest != lowest)
				return 100.0 * (lowValues[maxIndex] / ranges[maxIndex]);
		}
		return 0.0;
	}

	@Override
	public void calculate(ArrayList list) {
		lowValues = new double[((Series2) list.get(0)).getItemCount()];
		ranges = new double[((Series2) list.get(0)).getItemCount()];
		super.calculate(list);
	}
}
