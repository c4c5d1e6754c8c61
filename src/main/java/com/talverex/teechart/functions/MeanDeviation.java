/*
 * Turns a candle series into a deviation index: typical prices (high+low+close)/3 fill an internal
 * line series, and their moving average fills a second one. Each output point is the price minus
 * its average, divided by the factor times the mean absolute deviation. The period, rounded to an
 * int, sets the window size and the number of leading candles that get no output. calculate runs
 * smooth first, because averageDeviation reads both internal series.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.CandleSeries;
import com.talverex.teechart.series.LineSeries;
import com.talverex.teechart.series.SeriesAccess;
import com.talverex.teechart.utils.ChartUtils;

import java.util.ArrayList;

public class MeanDeviation extends TeeFunction {

	private MovingAverage smoother;

	private LineSeries source, output;

	private double factor;

	private int period3;

	public MeanDeviation(Chart chart) {
		super(chart);
		keepOrder = true;
		accumulate = true;
		setPeriod(20);
		initialized = false;
		factor = 0.015;
		source = new LineSeries();
		smoother = new MovingAverage();
		output = new LineSeries();
		output.setFunction(smoother);
	}
	
	public MeanDeviation() {
		this((Chart) null);
	}

	/**
	 * Adds the absolute differences between the average at output[index - period3] and each
	 * typical price from index down to index - period3, which is period3 + 1 terms, then divides
	 * by period3.
	 */
	private double averageDeviation(int index) {
		double x = 0;

		for (int t = index; t >= index - period3; t--) {
			x += Math.abs(output.getYValues().value[index - period3]
					- source.getYValues().value[t]);
		}

		return x / period3;
	}

	// Typical price (high + low + close) / 3, then its moving average
	private void smooth(SeriesAccess source) {
		this.source.clear();
		output.clear();

		smoother.setPeriod(period3);

		this.source.beginBatch();
		for (int t = 0; t < source.getItemCount(); t++) {
			this.source.add((((CandleSeries) source).getHigh().value[t]
					+ ((CandleSeries) source).getLow().value[t] + ((CandleSeries) source)
					.getCloses().value[t]) * 0.3333333333333333);
		}
		this.source.endBatch();

		// output[k] holds the average of the window ending at source index k + period3, which is
		// why readers subtract period3 when indexing it.
		for (int t = period3; t < this.source.getItemCount(); t++) {
			output.add(smoother.valueAt(this.source, (int) (t - period3), t));
		}
	}

	public double initialize() {
		return factor;
	}

	@Override
	public void calculate(ArrayList list) {
		if (!disabled && list != null && list.size() > 0) {
			SeriesAccess series = (SeriesAccess) list.get(0);

			if (series.getItemCount() > 0) {
				if (series instanceof CandleSeries) {
					getSeries().clear();

					period3 = ChartUtils.roundToInt(getPeriod());

					if (period3 > 0) {
						smooth(series);

						double k = initialize();

						// A zero factor is replaced by 1 so the factor alone cannot make the
						// divisor zero.
						if (k == 0.0) {
							k = 1;
						}

						for (int t = period3; t < series.getItemCount(); t++) {
							double val = (source.getYValues().value[t] - output
									.getYValues().value[t - period3])
									/ (averageDeviation(t) * k);

							getSeries().addPointValues(series.getXValues().value[t], val);
						}
					}
				}
			}
		}
	}
}
