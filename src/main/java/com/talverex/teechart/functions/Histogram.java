/*
 * Builds a histogram of a source series' Y values. calculate takes the value range from the
 * source, and buildHistogram splits it into bucketCount equal-width classes and counts the values
 * falling in each. The class centers and counts become the X and Y values of the function's
 * series. With cumulative set, each count is replaced by the running total up to its class.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.series.Series2;

import java.util.ArrayList;

public class Histogram extends TeeFunction {
	private int bucketCount = 20;
	private boolean cumulative;

	public Histogram() {
		this(null);
	}

	public Histogram(final com.talverex.teechart.Chart c) {
		super(c);
		initialized = false;
		keepOrder = true;
	}

	private HistogramBins buildHistogram(final double[] values,
			final int minimum, final int maximum, final double[] centers,
			final double[] counts, final int nClasses, final double a,
			final double b) {
		double min;
		double max;
		double fStart;
		final double fRange;
		final double fRangeStep;
		final double fRangeInc;
		int iClass;
		int index;
		final HistogramBins result;

		min = a;
		max = b;

		// Equal values would give a zero range. Widening by about half the class count on each
		// side keeps the width non-zero: 20 classes around 5 span -5.5 to 15.5, each 1.05 wide.
		if (min == max) {
			min = min - Math.floor(0.5 * nClasses) - 0.5;
			max = max + Math.ceil(0.5 * nClasses) + 0.5;
		}

		fStart = min;
		fRange = max - min;
		fRangeStep = fRange / (double) nClasses;
		fRangeInc = (double) nClasses / fRange;
		result = new HistogramBins();
		result.centers = centers;
		result.counts = counts;

		for (iClass = 0; iClass < nClasses; ++iClass) {
			result.centers[iClass] = 0.5 * fRangeStep + fStart
					+ (double) iClass * fRangeStep;
			result.counts[iClass] = 0;
		}

		// values above the top class are counted in the last one
		int overflow = 0;
		for (index = minimum; index <= maximum; ++index) {
			// Truncating the scaled offset gives the class. With range 0 to 10 and 20 classes, 3.3
			// maps to class 6, and the maximum itself maps to 20, one past the end.
			iClass = (int) ((values[index] - min) * fRangeInc);
			if ((iClass >= 0) && (iClass < nClasses)) {
				++result.counts[iClass];
			} else if (iClass >= nClasses) {
				++overflow;
			}
		}

		// Values at or above the top edge, such as the maximum, are folded into the last class so
		// every value is counted.
		result.counts[nClasses - 1] += overflow;

		return result;
	}

	@Override
	public void calculate(final ArrayList sources) {
		int iSum;
		if (!disabled && sources != null && sources.size() > 0) {
			final Series2 source = (Series2) sources.get(0);
			series.clear();
			iSum = source.getCount();
			if (iSum > 0) {
				final double[] f1 = new double[bucketCount];
				final double[] f2 = new double[bucketCount];
				final double[] tempVals = source.getYValues().toArray();
				final HistogramBins rslts = buildHistogram(tempVals, 0,
						iSum - 1, f1, f2, bucketCount, source.getYValues().getMinimum(),
						source.getYValues().getMaximum());
				if (cumulative) {
					// Running totals built in place: counts 2, 3, 1 become 2, 5, 6.
					for (int n = 1; n < bucketCount; n++) {
						rslts.counts[n] += rslts.counts[n - 1];
					}
				}
				// The computed center and count arrays become the output series' values, with both
				// counts set to bucketCount.
				series.getXValues().setCount(bucketCount);
				series.getXValues().setValues(rslts.centers);
				series.getYValues().setValues(rslts.counts);
				series.getYValues().setCount(bucketCount);
			}
		}
	}
}
