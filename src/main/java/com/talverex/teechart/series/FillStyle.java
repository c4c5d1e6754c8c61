package com.talverex.teechart.series;

/**
 * Sort order of a ValueList: NONE keeps the points in the order they were added.
 */
public enum FillStyle {
	NONE, ASCENDING, DESCENDING
}
