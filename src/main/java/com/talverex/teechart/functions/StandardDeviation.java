/*
 * Computes a standard deviation either over a range of one series (valueAt) or across several
 * series at one index (sourceValue). Both reset and fill the shared count, sum and sumSquares
 * fields through accumulate, then initialize turns them into the result. Fewer than two values
 * give 0.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class StandardDeviation extends TeeFunction {

	private boolean sample;
	private int count;
	private double sumSquares;
	private double sum;

	public StandardDeviation() {
		this(null);
	}

	public StandardDeviation(Chart c) {
		super(c);
	}

	/**
	 * Returns sqrt(max(0, n*sumSquares - sum^2) / (n*d)), with d = n when sample is set and n-1
	 * otherwise; the max guards against a small negative from rounding. Values 2 and 4 give 40-36
	 * = 4, so sqrt(4/2) = 1.414 with n-1, or 1 with n.
	 */
	private double initialize() {
		return Math.sqrt(Math.max(0.0, (count * sumSquares) - (sum * sum)) / (count * (double) ((sample) ? count : count - 1)));
	}

	private void accumulate(double aValue) {
		sumSquares += aValue * aValue;
		sum += aValue;
	}

	@Override
	public double valueAt(Series2 series, int firstIndex, int lastIndex) {

		double v;

		// A firstIndex of -1 means the whole series.
		if (firstIndex == -1) {
			firstIndex = 0;
			count = series.getCount();
			lastIndex = count - 1;
		} else {
			count = lastIndex - firstIndex + 1;
		}

		if (count > 1) {

			sumSquares = 0;
			sum = 0;
			ValueList values = getValues(series);

			for (int t = firstIndex; t <= lastIndex; t++) {
				accumulate(values.value[t]);
			}

			v = initialize();
		} else {
			v = 0;
		}

		return v;
	}

	@Override
	public double sourceValue(ArrayList sources, int index) {
		double v;
		ValueList values;

		if (sources.size() > 0) {
			count = 0;
			sumSquares = 0;
			sum = 0;

			for (int t = 0; t < sources.size(); t++) {
				values = getValues((Series2) sources.get(t));
				if (values.count > index) {
					accumulate(values.value[index]);
					count++;
				}
			}

			if (count > 1) {
				v = initialize();
			} else {
				v = 0;
			}
		} else {
			v = 0;
		}
		return v;
	}
}
