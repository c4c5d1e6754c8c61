package com.talverex.teechart.utils;

/**
 * Small numeric helpers shared by the canvas and the tools.
 */
public final class MathUtils {

	private MathUtils() {
	}

	/**
	 * Rounds half up to the nearest int, as ChartUtils.roundToInt.
	 */
	public static int round(double value) {
		return ChartUtils.roundToInt(value);
	}

	public static double sqr(double value) {
		return ChartUtils.square(value);
	}

	public static double abs(double value) {
		return Math.abs(value);
	}
}
