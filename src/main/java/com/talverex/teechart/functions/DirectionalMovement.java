/*
 * Computes the average directional index from a candle series. Per-bar true range and directional
 * movement feed Wilder-smoothed +DI and -DI lines, which are stored in two hidden fast-line helper
 * series; the ADX read back from them goes into the function's own series. calculate does all the
 * work on each pass. It clears the helpers, gives them the output's chart and axis settings,
 * registers each once with a refresh listener, and then refills them. dxAt depends on the helpers
 * already holding this pass's DI points.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.series.CandleSeries;
import com.talverex.teechart.series.FastLineSeries;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class DirectionalMovement extends TeeFunction {

	private boolean enabled = true;
	private int period2 = 4;

	private FastLineSeries minusDi;
	private FastLineSeries plusDi;

	/**
	 * Helper series that already have a RefreshListener, so repeated calculate calls do not add a
	 * second listener to the same series.
	 */
	private final ArrayList listenedSeries = new ArrayList();

	public DirectionalMovement() {
		this(null);
	}

	public DirectionalMovement(final Chart c) {
		super(c);

		period = 14.0;

		keepOrder = true;
		accumulate = true;

		minusDi = new FastLineSeries();
		hideSeries(minusDi);
		minusDi.setColor(Color2.SECONDARY);

		plusDi = new FastLineSeries();
		hideSeries(plusDi);
		plusDi.setColor(Color2.PRIMARY);

	}

	/**
	 * Returns DX = 100*|+DI - -DI|/(+DI + -DI) for a source index. DI points start at source index
	 * period, so index 20 with period 14 reads helper point 6.
	 */
	private double dxAt(final int index) {

		final int i = index - ChartUtils.roundToInt(getPeriod());

		return 100 * Math.abs(plusDi.getMandatory().getValue(i) - minusDi.getMandatory().getValue(i))
				/ (plusDi.getMandatory().getValue(i) + minusDi.getMandatory().getValue(i));

	}

	private void applyChartStyleWithListener(final Series2 s) {
		s.setChart(getSeries().getChart());
		s.setCustomYAxis(getSeries().getCustomYAxis());
		s.setYAxisMode(getSeries().getYAxisMode());
		s.getNotMandatory().setDateTime(getSeries().getNotMandatory().isDateTime());

		if (!listenedSeries.contains(s)) {
			listenedSeries.add(s);
			s.addListener(new RefreshListener(this));
		}
	}

	private void hideSeries(final Series2 s) {
		s.setShowInLegend(false);
		s.modified=true;
	}

	@Override
	public void calculate(final ArrayList sources) {

		int i;

		if (!this.disabled && sources != null && sources.size() > 0) {

			getSeries().clear();
			final Series2 source = (Series2) sources.get(0);

			// Periods below 2 produce no output, and the helpers are cleared only when there is
			// data to compute.
			if ((source.getCount() > 0) && !(getPeriod() < 2)) {
				plusDi.clear();
				minusDi.clear();

				applyChartStyleWithListener(plusDi);
				applyChartStyleWithListener(minusDi);

				// Needs at least twice the period in bars, e.g. 28 for period 14, so the ADX seed
				// window fits. The source must be a CandleSeries, or the casts below fail.
				if (source.getCount() >= 2 * getPeriod()) {

					final ValueList Closes = ((CandleSeries) source)
							.getCloses();
					final ValueList High = ((CandleSeries) source).getHigh();
					final ValueList Low = ((CandleSeries) source).getLow();

					final double[] TR = new double[source.getCount()];
					final double[] plusDM = new double[source.getCount()];
					final double[] minusDM = new double[source.getCount()];

					// Bar 0 has no previous close, so its slots stay 0 and the sums below start at
					// bar 1.
					for (i = 1; i < source.getCount(); i++) {
						final double prevC = Closes.getValue(i - 1);

						TR[i] = High.getValue(i) - Low.getValue(i);
						TR[i] = Math.max(TR[i], Math.abs(High.getValue(i) - prevC));
						TR[i] = Math.max(TR[i], Math.abs(Low.getValue(i) - prevC));

						// Only the larger of the up move and the down move counts: a high up 3 and
						// a low down 1 give plusDM 3 and minusDM 0.
						plusDM[i] = High.getValue(i) - High.getValue(i - 1) > Low.getValue(i - 1)
								- Low.getValue(i) ? Math.max(0, High.getValue(i)
								- High.getValue(i - 1)) : 0;
						minusDM[i] = Low.value[i - 1] - Low.value[i] > High.value[i]
								- High.value[i - 1] ? Math.max(0, Low.getValue(i - 1)
								- Low.getValue(i)) : 0;

					}

					double trval = 0;
					double plusdmval = 0;
					double minusdmval = 0;
					double aDXval = 0;

					final int startIndex = ChartUtils
							.roundToInt(getPeriod());
					for (i = startIndex; i < source.getCount(); i++) {
						// The first smoothed value is the plain sum of bars 1 to period. Later
						// ones use Wilder's rule, prev - prev/period + current.
						if (i == startIndex) {

							for (int n = 1; n <= ChartUtils
									.roundToInt(getPeriod()); n++) {
								trval = trval + TR[n];
								plusdmval = plusdmval + plusDM[n];
								minusdmval = minusdmval + minusDM[n];
							}
						} else {
							trval = trval - trval / getPeriod() + TR[i];
							plusdmval = plusdmval - plusdmval / getPeriod()
									+ plusDM[i];
							minusdmval = minusdmval - minusdmval / getPeriod()
									+ minusDM[i];
						}

						final double x = source.getNotMandatory().getValue(i);

						// The 100 factor and the shared TR divisor make each DI a percentage of
						// smoothed true range.
						plusDi.addPointValues(x, (100 * (plusdmval / trval)));
						minusDi.addPointValues(x, (100 * (minusdmval / trval)));
					}

					final int startIndex2 = ChartUtils
							.roundToInt(2 * getPeriod() - 2);
					for (i = startIndex2; i < source.getCount(); i++) {
						// The ADX seed averages DX over source indices period to 2*period-2. That
						// is period-1 values (13 for period 14), hence the division by period - 1.
						if (i == startIndex2) {
							double d = 0;
							for (int n = ChartUtils
									.roundToInt(getPeriod()); n <= startIndex2; n++) {
								d = d + dxAt(n);
							}
							d = d / (getPeriod() - 1);
							aDXval = d;
						} else {
							// Later ADX values blend the previous ADX with weight period-1 and the
							// new DX with weight 1.
							aDXval = (aDXval * (getPeriod() - 1) + dxAt(i))
									/ getPeriod();
						}
						getSeries().addPointValues(source.getNotMandatory().getValue(i),
								aDXval);
					}
				}

			}
		}
	}

}
