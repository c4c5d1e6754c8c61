/*
 * Computes MACD from a source series. Moving-average functions of 12 and 26 periods fill two line
 * series, and their difference at each index becomes this function's output. A hidden fast-line
 * series runs a 9-period moving average over that output as the signal line. A hidden volume
 * series, when active, plots the output minus the signal. The function's own period drives the
 * slow average, so changing it changes the slow length.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.series.FastLineSeries;
import com.talverex.teechart.series.LineSeries;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.Volume;

import java.util.ArrayList;

public class Macd extends ExtendedIndicator {

	private MovingAverage fastAverage;
	private LineSeries fastLine;
	private MovingAverage slowAverage;
	private LineSeries slowLine;
	private MovingAverage signalAverage;
	private FastLineSeries signalSeries;
	private Volume histogramSeries;

	public Macd() {
		this(null);
	}

	public Macd(Chart c) {
		super(c);
		keepOrder = true;

		fastAverage = new MovingAverage();
		fastAverage.setPeriod(12.0);

		fastLine = new LineSeries();
		fastLine.setFunction(fastAverage);

		slowAverage = new MovingAverage();
		slowAverage.setPeriod(26.0);

		slowLine = new LineSeries();
		slowLine.setFunction(slowAverage);

		// Starts the indicator's period at the slow average's 26. calculate copies this period
		// back to the slow average, so by default the slow length stays unchanged.
		setPeriod(slowAverage.getPeriod());

		signalAverage = new MovingAverage();
		signalAverage.setPeriod(9.0);

		signalSeries = new FastLineSeries();
		hideSeries(signalSeries);

		signalSeries.setFunction(signalAverage);
		signalSeries.setColor(Color2.PRIMARY);

		histogramSeries = new Volume();
		hideSeries(histogramSeries);
		histogramSeries.setColor(Color2.SECONDARY);
		histogramSeries.setShowTop(true);
		histogramSeries.setBaseLevel(0d);
	}

	private void hideSeries(final Series2 s) {
		s.setShowInLegend(false);
		s.modified = true;
	}

	private void applyChartStyle(final Series2 s) {
		s.setChart(getSeries().getChart());
		s.setCustomYAxis(getSeries().getCustomYAxis());
		s.setYAxisMode(getSeries().getYAxisMode());
		s.getNotMandatory().setDateTime(getSeries().getNotMandatory().isDateTime());
	}

	@Override
	public void calculate(final ArrayList sources) {

		int i;

		if (!this.disabled && sources != null && sources.size() > 0) {

			final Series2 source = (Series2) sources.get(0);

			getSeries().clear();

			// At least two points are needed. Otherwise the output stays empty, but the signal and
			// histogram steps still run.
			if (source.getCount() > 1) {

				fastAverage.calculate(sources);

				slowAverage.setPeriod(getPeriod());
				slowAverage.calculate(sources);

				// Each output point is the fast average minus the slow average at the same index,
				// placed at the source's X value; e.g. 10.4 and 10.1 give 0.3.
				for (i = 0; i < source.getCount(); i++) {
					getSeries().addPointValues(source.getNotMandatory().value[i],
							fastLine.getMandatory().value[i] - slowLine.getMandatory().value[i]);
				}

				// The averaging lines serve only as scratch for this difference and are emptied
				// afterwards.
				fastLine.clear();
				slowLine.clear();

			}

			applyChartStyle(signalSeries);

			if (getSeries().getColor() == Color2.EMPTY) {
				getSeries().setColor(Color2.DEFAULT);
			}

			// Pointing the signal series at the output makes its 9-period average run over the
			// MACD values.
			signalSeries.setSource((Object) getSeries());

			if (histogramSeries.isActive()) {

				applyChartStyle(histogramSeries);

				histogramSeries.beginBatch();
				histogramSeries.clear();

				// Pairs the i-th signal point with the i-th MACD point; beginBatch and endBatch
				// bracket the refill.
				for (i = 0; i < signalSeries.getCount(); i++) {
					histogramSeries.addPointValues(signalSeries.getNotMandatory().value[i], getSeries()
							.getMandatory().value[i]
							- signalSeries.getMandatory().value[i]);
				}

				histogramSeries.endBatch();
			}
		}
	}
}
