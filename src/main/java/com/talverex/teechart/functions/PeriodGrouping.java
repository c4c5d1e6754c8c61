package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartDate;
import com.talverex.teechart.series.CandleSeries;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;
import com.talverex.teechart.utils.ChartUtils;

import java.util.ArrayList;

/**
 * Groups the points of a source series in periods of time (days, weeks, months, etc).<p>
 * 
 * When the period is not zero, a fixed number of points of the source series is grouped instead.<p>
 * 
 * The groups are added to a destination candle series.<p>
 */
public class PeriodGrouping extends TeeFunction {
	private GroupingMode mode;
	private Helper pointCustomizer;

	/**
	 * Defaults to weekly grouping, on the destination series the chart will later assign.
	 */
	public PeriodGrouping() {
		this(null);
	}

	public PeriodGrouping(Chart ch) {
		super(ch);
		initialized = false;
		keepOrder = true;
		accumulate = true;
		mode = GroupingMode.WEEK;
	}

	/**
	 * Fills dest with one candle per group. When destSum is given, it also gets one point per
	 * group, with the Y of sourceSum added up within the group.
	 */
	private void copyGroups(Series2 source, CandleSeries dest,
			Series2 sourceSum, Series2 destSum) {
		dest.clear();
		if (destSum != null)
			destSum.clear();

		ValueList v = getValues(source);
		int plus;
		int i;
		int now = 0;
		int last = 0;

		ChartDate sdt;
		// The period is truncated to an int. Zero groups by the date mode; any other value groups
		// that many points at a time.
		int p = (int) getPeriod();

		for (i = 0; i < source.getCount(); i++) {
			// The X value of each point is read as a date. A pointCustomizer can supply the date
			// instead, but only in date mode.
			sdt = new ChartDate(source.getNotMandatory().value[i]);
			if (p == 0) {
				if (pointCustomizer != null)
					sdt = pointCustomizer.getDate(source, i);

				int d = sdt.getDay();
				int mo = sdt.getMonth();
				int m = sdt.getYear();

				// The mode is read again for every point.
				GroupingMode md = initialize();

				if (md == GroupingMode.DAY) {
					now = d;
					plus = 1;
				} else if (md == GroupingMode.WEEK) {
					// Sunday (0) becomes 7, so it sorts after the other weekdays.
					now = sdt.getDayOfWeek();
					if (now == 0)
						now = 7;
					plus = 1;
				} else if (md == GroupingMode.MONTH) {
					plus = 1;
					now = mo;
				} else if (md == GroupingMode.TWO_MONTHS) {
					// Months are paired; for example, mo 5 gives (5 - 1) / 2 = 2.
					now = (mo - 1) / 2;
					plus = 1;
				} else if (md == GroupingMode.QUARTER) {
					// For example, mo 5 gives (5 - 1) / 3 = 1.
					now = (mo - 1) / 3;
					plus = 1;
				} else if (md == GroupingMode.YEAR) {
					plus = 1;
					now = m;
				}
				plus = (md == GroupingMode.WEEK ? (now < last ? 1 : 0)
						: (now != last ? 1 : 0));

				// Keeps this point's key so the next point can be compared with it.
				last = now;
			} else {
				// Count grouping: with p = 3, points 0, 3 and 6 each open a group.
				plus = (i % p == 0 ? 1 : 0);
			}

			// The first point always opens a group, so the merge branch always has a last candle
			// at dest.getCount() - 1.
			if ((i == 0) || (plus != 0)) {
				// start a new group
				int index;

				// A candle source passes on its own OHLC values. Any other source uses its single
				// value for all four.
				if ((source instanceof CandleSeries))
					index = dest.setValuesFrom(sdt,
							((CandleSeries) source).getOpen().value[i],
							((CandleSeries) source).getHigh().value[i],
							((CandleSeries) source).getLow().value[i],
							((CandleSeries) source).getCloses().value[i]);
				else {
					double d = v.value[i];
					index = dest.setValuesFrom(sdt, d, d, d, d);
				}

				dest.getFormatter().setPadded(index, source.getFormatter().getStringAt(i));
				if (destSum != null) {
					destSum.addPointValues(source.getNotMandatory().value[i], sourceSum
							.getYValues().value[i]);
				}
			} else {
				// merge the point into the last group
				int index = dest.getCount() - 1;
				// Merging keeps the open of the group's first point. Close and date come from the
				// latest point, and high and low are widened.
				if ((source instanceof CandleSeries)) {
					dest.getCloses()
							.value[index] = ((CandleSeries) source)
							.getCloses().value[i];
					dest.getDates().value[index] = ((CandleSeries) source)
							.getDates().value[i];
					if (((CandleSeries) source).getHigh().value[i] > dest
							.getHigh().value[index]) {
						dest.getHigh()
								.value[index] = ((CandleSeries) source)
								.getHigh().value[i];
					}
					if (((CandleSeries) source).getLow().value[i] < dest
							.getLow().value[index])
						dest.getLow().value[index] = ((CandleSeries) source)
								.getLow().value[i];
				} else {
					double value = v.value[i];
					dest.getCloses().value[index] = value;
					dest.getDates().value[index] = source.getNotMandatory().value[i];

					if (value > dest.getHigh().value[index])
						dest.getHigh().value[index] = value;

					if (value < dest.getLow().value[index])
						dest.getLow().value[index] = value;
				}

				// The group label follows its latest point.
				dest.getFormatter().setPadded(index, source.getFormatter().getStringAt(i));

				if (destSum != null) {
					// The summed Y grows within the group, and X moves to the latest point.
					destSum.getYValues().value[index] += sourceSum.getYValues().value[i];
					destSum.getXValues().value[index] = sourceSum
							.getXValues().value[i];
				}
			}
		}
	}

	/**
	 * @return The grouping mode used by the function.
	 */
	public GroupingMode initialize() {
		return mode;
	}

	/**
	 * Performs the grouping calculation of one source series for the PeriodGrouping function.
	 * <p>
	 * Nothing is calculated unless the destination series is a CandleSeries.
	 * If the input series is a CandleSeries, then the Open, Close, High and Low values of the
	 * points are grouped; otherwise the values of the source series are used for all four.
	 * @param input Source series where grouping will be calculated.
	 */
	@Override
	public void calculate(ArrayList input) {
		if ((disabled) || (input == null) || (input.size() <= 0))
			return;
		Series2 source = (Series2) input.get(0);
		// Nothing happens unless the source has points and the destination is a candle series.
		if ((source.getCount() <= 0)
				|| (!(getSeries() instanceof CandleSeries)))
			return;
		copyGroups(source, (CandleSeries) getSeries(), null, null);
	}
}
