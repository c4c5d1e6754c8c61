/*
 * Computes the parabolic stop-and-reverse level for a candle series. calculate walks the bars
 * once, tracking the trend direction, that trend's extreme high or low, and an acceleration
 * factor. Each bar the stop moves toward the extreme, and a bar crossing the stop reverses the
 * trend. Output starts at the third bar, since the first two only seed the stop.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.CandleSeries;

import java.util.ArrayList;

public class ParabolicSar extends TeeFunction {

	private double accelerationStep = 0.02;
	private double maxAcceleration = 0.2;

	public ParabolicSar() {
		this(null);
	}

	public ParabolicSar(final Chart c) {
		super(c);
		initialized = false;
		keepOrder = true;
	}

	/**
	 * Returns the smallest of value, aMax and aMin. With both bounds set to maxAcceleration,
	 * 0.18+0.02 stays 0.2 and 0.2+0.02 is capped at 0.2.
	 */
	private double clampUp(final double value, final double aMax,
			final double aMin) {

		double aResult;

		aResult = (value < aMax) ? value : aMax;

		return !(aMin < aResult) ? aResult : aMin;
	}

	/**
	 * Returns the largest of value, aMax and aMin.
	 */
	private double clampDown(final double value, final double aMax,
			final double aMin) {

		double aResult;

		aResult = (value > aMax) ? value : aMax;

		return !(aMin > aResult) ? aResult : aMin;
	}

	@Override
	public void calculate(final ArrayList sources) {

		boolean aRising;
		double[] sar;
		double af;
		double aXHigh;
		double aXLow;

		if (!this.disabled && sources != null && sources.size() > 0
				&& (sources.get(0) instanceof CandleSeries)) {
			final CandleSeries source = (CandleSeries) sources.get(0);
			if ((source.getCount() > 2)) {

				getSeries().clear();

				sar = new double[source.getCount()];

				try {
					// Seeds: the stop starts at bar 0's close and bar 1's high, the trend is
					// assumed rising, and the extremes come from bar 0.
					sar[0] = source.getCloses().value[0];
					sar[1] = source.getHigh().value[1];
					aRising = true;
					af = accelerationStep;
					aXLow = source.getLow().value[0];
					aXHigh = source.getHigh().value[0];

					for (int t = 2; t < source.getCount(); t++) {

						// calc SAR
						if (aRising) {
							// The stop moves a fraction af of the way toward the extreme: previous
							// 10, extreme high 12 and af 0.02 give 10.04.
							sar[t] = sar[t - 1]
									+ af
									* (aXHigh - sar[t - 1]);
						} else {
							sar[t] = sar[t - 1]
									+ af
									* (aXLow - sar[t - 1]);
						}

						// check for switch
						boolean aChange;

						if (aRising) {
							// A low below a rising stop reverses the trend to falling. The stop
							// jumps to the trend's extreme high, the new extreme low is this bar's
							// low, and af resets.
							if (source.getLow().value[t] < sar[t]) {
								sar[t] = aXHigh;
								aXLow = source.getLow().value[t];
								af = accelerationStep;
								aChange = true;
								aRising = false;
							} else {
								aChange = false;
							}
						} else if (source.getHigh().value[t] > sar[t]) {
							sar[t] = aXLow;
							aXHigh = source.getHigh().value[t];
							af = accelerationStep;
							aRising = true;
							aChange = true;
						} else {
							aChange = false;
						}

						if (!aChange) {
							if (aRising) {
								// A new extreme raises af by one step, capped at maxAcceleration.
								if (source.getHigh().value[t] > aXHigh) {
									aXHigh = source.getHigh().value[t];
									af = clampUp(af + accelerationStep,
											maxAcceleration, maxAcceleration);
								}
								// A rising stop may not sit above either of the two previous lows,
								// and a falling one may not sit below either of the two previous
								// highs.
								sar[t] = clampUp(sar[t],
										source.getLow().value[t - 1],
										source.getLow().value[t - 2]);
							} else {
								if (source.getLow().value[t] < aXLow) {
									aXLow = source.getLow().value[t];
									af = clampUp(af + accelerationStep,
											maxAcceleration, maxAcceleration);
								}
								sar[t] = clampDown(sar[t],
										source.getHigh().value[t - 1],
										source.getHigh().value[t - 2]);
							}
						}
					}

					// Indices 0 and 1 are seeds only. addValue receives the source's orientation
					// flag with each X and stop value.
					for (int t = 2; t < source.getCount(); t++) {
						addValue(source.isYMandatory(),
								source.getXValues().value[t], sar[t]);
					}

				} catch (final Throwable e) {
					throw e;
				}
			}
		}
	}
}
