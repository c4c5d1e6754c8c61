/*
 * Fits a least-squares trend (linear, logarithmic or exponential) of a series' Y values against
 * its X values and emits a two-point line spanning the X range. computeSums fills the shared
 * transient sums and n, which regression and correlation read straight afterwards, so these calls
 * must not interleave on one instance. Non-linear modes sum ln(Y), and a non-positive Y counts as
 * 0. valueAt and sourceValue return 0, so output comes only through addPoint.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.FillStyle;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;
import com.talverex.teechart.utils.ChartUtils;

import java.util.ArrayList;

public class Correlation extends TeeFunction {
	private transient double sumX, sumY, sumXX, sumYY, sumXY;

	private transient int n;

	private RegressionMode mode = RegressionMode.LINEAR;

	public Correlation(Chart chart) {
		super(chart);
	}

	public Correlation() {
		this((Chart) null);
	}

	/**
	 * Evaluates at x = c: linear gives a*c + b, the logarithmic branch a*ln(c*b) (0 when c*b is
	 * not positive), and the exponential branch a*exp(c*b). The point is added as (c, value), or
	 * swapped when the series is not Y-mandatory.
	 */
	private void addTrendPoint(double a, double b, double c, Series2 series) {
		double tmp2;
		double tmp = a * c + b;

		tmp2 = c * b;

		if (mode == RegressionMode.LOGARITHMIC) {
			if (tmp2 > 0)
				tmp = a * ChartUtils.ln(tmp2);
			else
				tmp = 0;
		} else if (mode == RegressionMode.EXPONENTIAL) {
			tmp = a * ChartUtils.exp(tmp2);
		}

		if (!series.isYMandatory()) {
			getSeries().addPointValues(tmp, c);
		} else {
			getSeries().addPointValues(c, tmp);
		}
	}

	private boolean computeSums(Series2 series, int start, int end) {
		if (start == -1) {
			start = 0;
			end = series.getItemCount() - 1;
		}

		n = end - start + 1;

		// Fewer than two points cannot define a fit, so callers see false and the sums are left as
		// they were.
		boolean result = (n > 1);

		if (result) {
			// Whole linear series: take the sums from the value list totals
			boolean useTotals = (mode == RegressionMode.LINEAR)
					&& (n == series.getItemCount());

			// The list totals hold raw values, so they are reused only in linear mode over the
			// whole series; otherwise X and Y are summed in the loop along with the products.
			if (useTotals) {
				sumX = series.getXValues().getTotal();
				sumY = getValues(series).getTotal();
			} else {
				sumX = 0;
				sumY = 0;
			}

			sumXX = 0;
			sumYY = 0;
			sumXY = 0;

			ValueList v = getValues(series);

			double a, b;

			while (start <= end) {
				a = series.getXValues().value[start];
				if (mode == RegressionMode.LINEAR) {
					b = v.value[start];
				} else {
					if (v.value[start] > 0)
						b = ChartUtils.ln(v.value[start]);
					else
						b = 0;
				}

				sumXY += a * b;
				sumXX += a * a;
				sumYY += b * b;

				if (!useTotals) {
					sumX += a;
					sumY += b;
				}

				start++;
			}
		}

		return result;
	}

	@Override
	public double valueAt(Series2 source, int start, int end) {
		return 0;
	}

	@Override
	public double sourceValue(ArrayList source, int valueIndex) {
		return 0;
	}

	@Override
	protected void addHighLow(Series2 source, ValueList values) {
		addPoint(source, 0, 0, source.getItemCount() - 1);
	}

	@Override
	protected void addPoint(Series2 series, double value, int start, int end) {
		RegressionResult reg = regression(series, start, end);

		if (reg.valid) {
			ValueList source = series.getXValues();
			// Unordered X uses the minimum and maximum so the line spans all data; ordered X uses
			// the values at the range's first and last index.
			if (source.getOrder() == FillStyle.NONE) {
				addTrendPoint(reg.factor, reg.offset, source.getMinimum(),
						series);
				addTrendPoint(reg.factor, reg.offset, source.getMaximum(),
						series);
			} else {
				addTrendPoint(reg.factor, reg.offset, source.value[start], series);
				addTrendPoint(reg.factor, reg.offset, source.value[end], series);
			}
		}
	}

	protected double correlation(Series2 series, int start, int end) {
		double res = 1.0;

		if (computeSums(series, start, end)) {
			// Pearson coefficient from centred sums: covariance over the square root of the
			// product of both variances; a zero variance leaves the default 1.0.
			double tmp1 = sumXY - sumX * sumY / n;
			double tmp2 = sumXX - sumX * sumX / n;
			double tmp3 = sumYY - sumY * sumY / n;
			tmp2 = Math.sqrt(tmp2 * tmp3);
			if (tmp2 != 0)
				res = tmp1 / tmp2;
		}

		return res;
	}

	public RegressionResult regression(Series2 source, int start, int end) {
		RegressionResult reg = new RegressionResult();
		reg.valid = computeSums(source, start, end);
		if (reg.valid) {
			if (mode == RegressionMode.LINEAR) {
				// Normal equations; e.g. points (0,1),(1,3),(2,5) give n=3, Σx=3, Σy=9, Σxx=5,
				// Σxy=13, denominator 6, slope (39-27)/6 = 2, offset (45-39)/6 = 1. Identical X
				// values fall back to slope 1, offset 0.
				double x = n * sumXX - sumX * sumX;
				if (x != 0) {
					reg.factor = (n * sumXY - sumX * sumY)
							/ x;
					reg.offset = (sumY * sumXX - sumX * sumXY) / x;
				} else {
					reg.factor = 1;
					reg.offset = 0;
				}
			} else {
				// sumX and sumY are overwritten with their means, so the sums are spent after one
				// call. Here offset is the slope of ln(y) against x, and factor is the intercept,
				// exponentiated in exponential mode.
				sumX = sumX / n;
				sumY = sumY / n;
				double x = sumXX - n * sumX * sumX;
				if (x != 0) {
					reg.offset = (sumXY - n * sumX * sumY) / x;
				} else
					reg.offset = 1;

				if (mode == RegressionMode.LOGARITHMIC) {
					reg.factor = sumY - reg.offset * sumX;
				} else {
					reg.factor = ChartUtils.exp(sumY - reg.offset * sumX);
				}
			}
		}
		return reg;
	}
}
