package com.talverex.teechart.series;

/**
 * How several bar series share the space of each point: drawn over each other (NONE), side by side, stacked, stacked to 100 percent, each stacked on itself, or side by side across all series.
 */
public enum AxisMode {
	NONE, SIDE, STACKED, STACKED_100, SELF_STACK, SIDE_ALL
}
