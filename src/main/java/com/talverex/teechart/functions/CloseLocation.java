/*
 * Builds a close-location line from a candle series: each candle's close is placed within its
 * high-low range, from -1 at the low to +1 at the high. The value is optionally scaled by a weight
 * series and, by default, added to a running total. Each output point is keyed by the candle's
 * date, and non-candle sources produce nothing.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.CandleSeries;
import com.talverex.teechart.series.SeriesAccess;

import java.util.ArrayList;

public class CloseLocation extends TeeFunction {
	private SeriesAccess weightSeries;

	private boolean cumulative;

	public CloseLocation(Chart chart) {
		super(chart);
		setPeriod(1);
		initialized = false;
		cumulative = true;
		keepOrder = true;
		accumulate = true;
	}

	public CloseLocation() {
		this((Chart) null);
	}

	@Override
	public void calculate(ArrayList list) {
		boolean weight = (weightSeries != null);

		if (!disabled && list != null && list.size() > 0) {
			SeriesAccess series = (SeriesAccess) list.get(0);

			if (series.getItemCount() > 0) {
				if (series instanceof CandleSeries) {
					getSeries().clear();

					for (int t = 0; t < series.getItemCount(); t++) {
						double high = ((CandleSeries) series).getHigh().value[t];
						double ci = ((CandleSeries) series).getCloses().value[t];
						double low = ((CandleSeries) series).getLow().value[t];

						// Same as ((close-low)-(high-close))/(high-low); e.g. high 10, low 6,
						// close 9 gives (3-1)/4 = 0.5. A zero range gives 0 rather than dividing
						// by zero.
						double loc = (high == low) ? 0 : (ci - low - (high - ci))
								/ (high - low);

						if (weight) {
							// Candles beyond the weight series' length keep their unscaled value.
							if (weightSeries.getItemCount() > t)
								loc *= weightSeries.getYValues().value[t];
						}

						// When cumulative, each point adds the previous output value, so the line
						// is a running sum; the first candle has no predecessor.
						if (initialize()) {
							if (t > 0) {
								loc += getSeries().getYValues().getLast();
							}
						}

						getSeries().addPointValues(((CandleSeries) series).getDates().value[t],
								loc);
					}
				}
			}
		}
	}

	public boolean initialize() {
		return cumulative;
	}
}
