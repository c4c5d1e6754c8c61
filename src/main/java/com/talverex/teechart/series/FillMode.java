package com.talverex.teechart.series;

/**
 * How missing points are filled when calculating a series.
 */
public enum FillMode {
	SKIP, ZERO, PREVIOUS, INCLUDE_MISSING
}
