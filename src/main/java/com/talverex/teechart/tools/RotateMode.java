package com.talverex.teechart.tools;

/**
 * Directions in which the rotate tool turns the chart.
 */
public enum RotateMode {
	HORIZONTAL, VERTICAL, BOTH
}
