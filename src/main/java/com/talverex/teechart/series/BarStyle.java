package com.talverex.teechart.series;

/**
 * Shape of each bar of a bar series.
 */
public enum BarStyle {
	RECTANGLE, PYRAMID, INVERTED_PYRAMID, CYLINDER, ELLIPSE, ARROW, GRADIENT, CONE, CROSS, DIAMOND, TRIANGLE, LEFT_TRIANGLE, RIGHT_TRIANGLE, LINE, FRAME, DOUBLE
}
