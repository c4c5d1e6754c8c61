/*
 * Computes a relative strength index over a window of a candle series. valueAt splits the window
 * into up and down movement, per candle (open against close) or close to close depending on mode.
 * It turns the ratio of averaged ups to averaged downs into a score from 0 to 100. Non-candle
 * input yields 100.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.CandleSeries;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

public class RelativeStrengthIndex extends ExtendedIndicator {

	private ValueList compareValues;
	private ValueList sourceValues;
	private SourceMode mode = SourceMode.OPEN_CLOSE;
	private Series2 lastSource = null;

	public RelativeStrengthIndex() {
		this(null);
	}

	public RelativeStrengthIndex(final Chart c) {
		super(c);

		keepOrder = true;
		accumulate = true;
	}

	@Override
	public double valueAt(final Series2 series, final int firstIndex,
			final int lastIndex) {

		double trSum = 0;
		double triSum = 0;
		double UpsDowns = 0;
		double v;

		if (series instanceof CandleSeries) {

			final CandleSeries s = (CandleSeries) series;

			// The value lists are looked up again only when the series instance changes between
			// calls.
			if (lastSource != series) {
				sourceValues = s.getCloses();
				compareValues = s.getOpen();
				lastSource = s;
			}

			if (mode == SourceMode.OPEN_CLOSE) {
				for (int i = firstIndex; i <= lastIndex; i++) {
					v = sourceValues.value[i];
					// In OPEN_CLOSE mode, a candle opening above its close adds its close to the
					// down sum, and any other candle adds it to the up sum.
					if (compareValues.value[i] > v) {
						trSum = trSum + v;
					} else {
						triSum = triSum + v;
					}
				}
			} else {
				for (int i = firstIndex + 1; i <= lastIndex; i++) {
					v = sourceValues.value[i] - sourceValues.value[i - 1];
					if (v < 0.0) {
						trSum = trSum - v;
					} else {
						triSum = triSum + v;
					}
				}
			}

			// Both sums share this divisor, so it does not change the ratio; e.g. ups 3 and downs
			// 1 give 100 - 100/4 = 75.
			UpsDowns = lastIndex - firstIndex + 1;
			trSum = trSum / UpsDowns;
			triSum = triSum / UpsDowns;

			// No down movement gives the top score of 100.
			if (trSum != 0) {
				v = 100 - 100 / (Math.abs(triSum / trSum) + 1);
				if (v < 0) {
					return 0;
				} else if (v > 100) {
					v = 100;
				}

				return v;
			} else {
				return 100;
			}
		} else {
			return 100;
		}

	}
}
