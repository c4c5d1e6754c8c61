/*
 * Computes the arithmetic mean of Y values, either over an index range of one series (valueAt) or
 * across several series at one shared index (sourceValue). The includeMissing flag decides whether
 * points the series reports as null count toward both the sum and the divisor.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class Average extends TeeFunction {
	private boolean includeMissing = true;

	public Average() {
		this(true);
	}

	public Average(boolean includeMissing) {
		this.includeMissing = includeMissing;
	}

	@Override
	public double valueAt(Series2 source, int start, int end) {
		int count = 0;

		double result = 0.0;

		// start == -1 means the whole series, and with nulls included the list total divided by
		// the item count is the mean, e.g. total 12 over 4 items gives 3.
		if (start == -1 && includeMissing) {
			if (source.getItemCount() > 0) {
				result = getValues(source).getTotal()
						/ source.getItemCount();
			}
		} else {
			if (start == -1) {
				end = source.getItemCount() - 1;
				start = 0;
			}

			ValueList value = getValues(source);
			double value2 = 0.0;

			while (start <= end) {
				if (includeMissing || !source.isNull(start)) {
					value2 += value.value[start];
					count++;
				}

				start++;
			}

			// If every point in range is null and excluded, count stays 0 and the result stays 0
			// instead of dividing by zero.
			if (count != 0)
				result = value2 / count;
		}

		return result;
	}

	@Override
	public double sourceValue(ArrayList source, int valueIndex) {
		double result = 0;
		if (source.size() > 0) {
			int count = 0;
			double sum = 0.0;
			for (int t = 0; t < source.size(); t++) {
				Series2 series = (Series2) source.get(t);
				ValueList values = getValues(series);

				// Series too short to hold valueIndex are skipped, so the divisor counts only
				// series that have that point.
				if (values.count > valueIndex) {
					if (includeMissing || !series.isNull(valueIndex)) {
						count++;
						sum += values.value[valueIndex];
					}
				}
			}
			if (count != 0) {
				result = sum / count;
			}
		}
		return result;
	}
}
