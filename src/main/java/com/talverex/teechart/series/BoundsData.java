package com.talverex.teechart.series;

/**
 * Margins, in pixels, a series asks the chart axes to keep before its first and after its last
 * point: min on the low side, max on the high side.
 */
public class BoundsData {

	public int min;
	public int max;
}
