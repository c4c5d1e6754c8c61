package com.talverex.teechart.series;

/**
 * Shape of a gauge needle.
 */
public enum NeedleMode {
	LINE, TRIANGLE
}
