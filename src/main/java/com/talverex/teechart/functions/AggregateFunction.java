/*
 * Thins a source series by splitting it into consecutive groups of points and writing one or a few
 * representative points per group into the result series. calculate picks the source range and the
 * group width, allocates output arrays as long as that range, and passes them to aggregate.
 * aggregate fills the arrays from index 0 and returns how many entries it used. calculate then
 * installs the arrays as the result's value lists with that count and the collected colours.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.series.ColorList;
import com.talverex.teechart.series.FillStyle;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.utils.ChartUtils;

import java.util.ArrayList;

/**
 * Reduces the number of points of a source series by joining
 * neighbouring points into groups.
 */
public class AggregateFunction extends TeeFunction {

	private AggregateMode mode;
	/**
	 * X span of a group, used by calculate only when initialize() returns zero or less.
	 */
	private double sampleWidth;
	private int resultCount;
	/**
	 * Target number of result points; initialize() returns it, and a positive value switches
	 * grouping from X span to point count.
	 */
	private int groupCount = 0;

	public AggregateFunction() {
		this((Chart) null);
	}

	public AggregateFunction(Chart ch) {
		super(ch);
		initialized = false;
		keepOrder = true;
		period = 1.0;
		sampleWidth = 1.0;
		mode = AggregateMode.AVERAGE;
	}

	public int initialize() {
		return groupCount;
	}

	/**
	 * Fills xvalues and yvalues for the source range [first, last) and returns the number of
	 * entries written. Each group emits at most as many points as it consumes, so arrays of length
	 * last - first always have room. In FIRST_MIN_MAX_LAST_NULLS mode one colour is appended per
	 * written point: Color2.EMPTY when its Y equals the source tolerance, otherwise colorData.
	 */
	public int aggregate(AggregateMode aMode, Series2 source, double _width,
			int first, int last, double[] xvalues, double[] yvalues,
			ColorList colors, Color2 colorData) {
		int j = 0;
		int icolor = 0;
		int width = ChartUtils.roundToInt(_width);
		double[] sourceX = source.getXValues().toArray();
		double[] sourceY = source.getYValues().toArray();
		int i;

		// each pass joins the points from "first" to "i" into one group
		for (; first < last; first = i + 1) {
			// icolor counts null points in the group, starting at 1 when the first point is null;
			// once it passes 1, later points are still consumed but no longer change the
			// statistics.
			if (aMode == AggregateMode.FIRST_MIN_MAX_LAST_NULLS) {
				icolor = 0;
				if (source.isNull(first)) {
					icolor = 1;
				}
			}
			// Statistics start from the group's first point, so a one-point group reports that
			// point as its minimum, maximum, first and last.
			double sum = sourceY[first];
			double ymax = sourceY[first];
			double ymin = sourceY[first];
			double yfirst = sourceY[first];
			double xfirst = sourceX[first];
			double ymax_x = sourceX[first];
			double ymin_x = sourceX[first];
			double ylast = yfirst;
			double xlast = xfirst;
			i = first;
			// Positive: a group takes up to width consecutive points. Otherwise it takes following
			// points while their X stays strictly within _width of the group's first X.
			if (initialize() > 0) {
				for (int t = 1; (i + 1 < last) && (t < width); t++) {
					i++;
					if (aMode == AggregateMode.FIRST_MIN_MAX_LAST_NULLS) {
						if (source.isNull(i))
							icolor++;
						if (icolor <= 1) {
							if (!source.isNull(i)) {
								sum = sum != source.getTolerance() ? sourceY[i] + sum
										: sourceY[i];
								if (sourceY[i] > ymax) {
									ymax = sourceY[i];
									ymax_x = sourceX[i];
								}
								if (sourceY[i] < ymin) {
									ymin = sourceY[i];
									ymin_x = sourceX[i];
								}
								ylast = sourceY[i];
								xlast = sourceX[i];
							} else {
								if (sourceY[i] > ymax) {
									ymax = sourceY[i];
									ymax_x = sourceX[i];
								}
								if (sourceY[i] < ymin) {
									ymin = sourceY[i];
									ymin_x = sourceX[i];
								}
								ylast = sourceY[i];
								xlast = sourceX[i];
							}
						}
					} else {
						sum += sourceY[i];
						if (sourceY[i] > ymax) {
							ymax = sourceY[i];
							ymax_x = sourceX[i];
						}
						if (sourceY[i] < ymin) {
							ymin = sourceY[i];
							ymin_x = sourceX[i];
						}
						ylast = sourceY[i];
						xlast = sourceX[i];
					}
				}
			} else {
				// With _width 1 and X values 0, 0.5, 1.2, 2, the first group is {0, 0.5} because
				// 1.2 - 0 is not below 1, and the next group takes 1.2 and 2.
				while ((i + 1 < last)
						&& (Math.abs(sourceX[i + 1] - sourceX[first]) < _width)) {
					i++;
					sum += sourceY[i];
					if (sourceY[i] > ymax) {
						ymax = sourceY[i];
						ymax_x = sourceX[i];
					}
					if (sourceY[i] < ymin) {
						ymin = sourceY[i];
						ymin_x = sourceX[i];
					}
					ylast = sourceY[i];
					xlast = sourceX[i];
				}
			}

			// AVERAGE, MAXIMUM and MINIMUM emit one point per group; the other three modes emit up
			// to four points that keep the group's shape.
			if ((aMode != AggregateMode.MIN_MAX)
					&& (aMode != AggregateMode.FIRST_MIN_MAX_LAST)
					&& (aMode != AggregateMode.FIRST_MIN_MAX_LAST_NULLS)) {
				// X is the midpoint of the group's first and last X, e.g. X 0 and 0.5 give 0.25;
				// for AVERAGE, Y 2 and 4 give 3.
				xvalues[j] = 0.5 * (sourceX[i] + sourceX[first]);
				if (aMode == AggregateMode.AVERAGE) {
					yvalues[j] = sum / (i - first + 1);
				} else if (aMode == AggregateMode.MAXIMUM) {
					yvalues[j] = ymax;
				} else if (aMode == AggregateMode.MINIMUM) {
					yvalues[j] = ymin;
				}
				j++;
			} else if (j <= xvalues.length) {
				if (i - first == 0) {
					xvalues[j] = sourceX[first];
					yvalues[j] = ymin;
					if (aMode == AggregateMode.FIRST_MIN_MAX_LAST_NULLS) {
						if (ymin == source.getTolerance())
							colors.add(Color2.EMPTY);
						else
							colors.add(colorData);
					}
					j++;
				} else if (aMode == AggregateMode.MIN_MAX) {
					xvalues[j] = sourceX[first];
					xvalues[j + 1] = sourceX[i];
					yvalues[j] = ymin;
					yvalues[j + 1] = ymax;
					j += 2;
				} else if (i - first > 2) {
					xvalues[j] = xfirst;
					yvalues[j] = yfirst;
					// Writes first, then maximum and minimum in the X order they occurred, then
					// last, skipping any that shares an X with one already considered, so one to
					// four points result.
					if (aMode == AggregateMode.FIRST_MIN_MAX_LAST_NULLS) {
						if (yfirst == source.getTolerance())
							colors.add(Color2.EMPTY);
						else
							colors.add(colorData);
						j++;
						if (ymax_x <= ymin_x) {
							if (xfirst != ymax_x) {
								xvalues[j] = ymax_x;
								yvalues[j] = ymax;
								if (ymax == source.getTolerance())
									colors.add(Color2.EMPTY);
								else
									colors.add(colorData);
								j++;
							}
							if ((xfirst != ymin_x)
									&& (ymin_x != ymax_x)) {
								xvalues[j] = ymin_x;
								yvalues[j] = ymin;
								if (ymin == source.getTolerance())
									colors.add(Color2.EMPTY);
								else
									colors.add(colorData);
								j++;
							}
						} else {
							if (xfirst != ymin_x) {
								xvalues[j] = ymin_x;
								yvalues[j] = ymin;
								if (ymin == source.getTolerance())
									colors.add(Color2.EMPTY);
								else
									colors.add(colorData);
								j++;
							}
							if ((xfirst != ymax_x)
									&& (ymin_x != ymax_x)) {
								xvalues[j] = ymax_x;
								yvalues[j] = ymax;
								if (ymax == source.getTolerance())
									colors.add(Color2.EMPTY);
								else
									colors.add(colorData);
								j++;
							}
						}

						if ((xlast != xfirst)
								&& (xlast != ymin_x)
								&& (xlast != ymax_x)) {
							xvalues[j] = xlast;
							yvalues[j] = ylast;
							if (ylast == source.getTolerance())
								colors.add(Color2.EMPTY);
							else
								colors.add(colorData);
							j++;
						}
					} else {

						// Without null handling, groups of four or more points yield exactly four
						// points: first, the earlier extreme, the later extreme, last.
						if (ymax_x <= ymin_x) {
							xvalues[j + 1] = ymax_x;
							xvalues[j + 2] = ymin_x;
							yvalues[j + 1] = ymax;
							yvalues[j + 2] = ymin;
						} else {
							xvalues[j + 2] = ymax_x;
							xvalues[j + 1] = ymin_x;
							yvalues[j + 2] = ymax;
							yvalues[j + 1] = ymin;
						}

						xvalues[j + 3] = xlast;
						yvalues[j + 3] = ylast;
						j += 4;
					}
				} else if (i - first < 2) {
					xvalues[j] = sourceX[first];
					xvalues[j + 1] = sourceX[i];
					yvalues[j] = sourceY[first];
					yvalues[j + 1] = sourceY[i];
					if (aMode == AggregateMode.FIRST_MIN_MAX_LAST_NULLS) {
						for (int k = j; k < j + 2; k++)
							colors.add(yvalues[k] == source.getTolerance() ? Color2.EMPTY : colorData);
					}
					j += 2;
				} else {
					if ((yfirst != ymin) && (ylast != ymin)) {
						if ((yfirst != ymax) && (ylast != ymax)) {
							xlast = 0.0;
							ymin_x = 0.0;
							xfirst = 0.0;
							ylast = 0.0;
							ymin = 0.0;
							yfirst = 0.0;
						}
					} else {
						ymin_x = ymax_x;
						ymin = ymax;
					}

					xvalues[j] = xfirst;
					xvalues[j + 1] = ymin_x;
					xvalues[j + 2] = xlast;

					yvalues[j] = yfirst;
					yvalues[j + 1] = ymin;
					yvalues[j + 2] = ylast;
					if (aMode == AggregateMode.FIRST_MIN_MAX_LAST_NULLS) {
						for (int k = j; k < j + 3; k++)
							colors.add(yvalues[k] == source.getTolerance() ? Color2.EMPTY : colorData);
					}
					j += 3;
				}
			}
		}

		return j;
	}

	@Override
	public void calculate(ArrayList a) {
		if ((disabled) || (a == null) || (a.size() <= 0))
			return;

		Series2 src = (Series2) a.get(0);
		getSeries().clear();
		int count = src.getCount();
		int first = 0;
		// With paging on, only the current page is aggregated: from getMarginTop() up to
		// getMarginRight().
		if ((chart != null) && (chart.getPage().maxPointsPerPage != 0)) {
			chart.applyPaging(chart.getPage().maxPointsPerPage, chart.getPage().current);
			src.calcVisibleRange();
			count = src.getMarginRight() - src.getMarginTop();
			first = src.getMarginTop();
		}

		if (count <= 0)
			return;

		// The result's not-mandatory list is kept ascending when result and source share
		// orientation; otherwise the mandatory list is.
		if (src.isYMandatory() == getSeries().isYMandatory()) {
			getSeries().getNotMandatory().setOrder(FillStyle.ASCENDING);
			getSeries().getMandatory().setOrder(FillStyle.NONE);
		} else {
			getSeries().getNotMandatory().setOrder(FillStyle.NONE);
			getSeries().getMandatory().setOrder(FillStyle.ASCENDING);
		}

		ColorList cols = null;
		double w = sampleWidth;
		double[] valuesX = null;
		double[] valuesY = null;
		try {
			cols = new ColorList(count);
			valuesX = new double[count];
			valuesY = new double[count];
			// Groups are sized so that, at up to four points per group, about groupCount points
			// result; e.g. count 1000 and groupCount 100 give 40 points per group, 25 groups.
			if (initialize() > 0)
				w = count / (initialize() / 4.0);

			resultCount = aggregate(mode, src, w, first, first + count, valuesX,
					valuesY, cols, series.getColor());

			// The arrays become the value lists as they are; only the first resultCount entries
			// count.
			getSeries().getNotMandatory().count = resultCount;
			getSeries().getMandatory().count = resultCount;
	
			// X goes to the not-mandatory list and Y to the mandatory list when the source is
			// Y-mandatory, and the other way round otherwise.
			if (src.isYMandatory()) {
				getSeries().getNotMandatory().value = valuesX;
				getSeries().getMandatory().value = valuesY;			
			} else {
				getSeries().getNotMandatory().value = valuesY;
				getSeries().getMandatory().value = valuesX;				
			}	

			getSeries().setColorList(cols);
		} finally {
			cols = null;
			valuesX = null;
			valuesY = null;
		}
	}

}
