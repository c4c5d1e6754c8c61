/*
 * Standard deviation over an index range of one series (valueAt) or across several series at one
 * index (sourceValue). Both accumulate sum, sum of squares and count in fields, which initialize
 * then combines, so calls on one instance must not interleave.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class StdDeviation extends TeeFunction {
	private double sum;
	private double sumSquares;
	private boolean sample;
	private int count;

	public StdDeviation(Chart chart) {
		super(chart);
	}

	public StdDeviation() {
		this((Chart) null);
	}

	/**
	 * Variance is (n·Σx² - (Σx)²)/den, where den is count² when sample is set and count·(count-1)
	 * otherwise; e.g. 1,2,3 with the latter gives (42-36)/6 = 1. A negative variance is clamped to
	 * 0.
	 */
	private double initialize() {
		double den;

		if (sample) {
			den = count * count;
		} else {
			den = count * (count - 1);
		}

		double var = (count * sumSquares - sum * sum) / den;

		if (var < 0) {
			var = 0;
		}

		return Math.sqrt(var);
	}

	private void addValue(double value) {
		sum += value;
		sumSquares += value * value;
	}

	@Override
	public double valueAt(Series2 source, int start, int end) {
		double result = 0;

		if (start == -1) {
			start = 0;
			count = source.getItemCount();
			end = count - 1;
		} else
			count = end - start + 1;

		// Fewer than two values return 0 and leave the old sums untouched.
		if (count > 1) {
			sum = 0;
			sumSquares = 0;

			ValueList value = getValues(source);

			while (start <= end) {
				addValue(value.value[start]);
				start++;
			}

			result = initialize();
		}

		return result;
	}

	@Override
	public double sourceValue(ArrayList source, int valueIndex) {
		double result;

		if (!source.isEmpty()) {
			count = 0;
			sum = 0;
			sumSquares = 0;

			for (int t = 0; t < source.size(); t++) {
				Series2 series = (Series2) source.get(t);
				ValueList values = getValues(series);

				// Only series long enough to hold valueIndex are counted.
				if (values.count > valueIndex) {
					addValue(values.value[valueIndex]);

					count++;
				}
			}

			result = (count > 1) ? initialize() : 0.0;
		} else {
			result = 0.0;
		}
		return result;
	}
}
