package com.talverex.teechart.table;

/**
 * What a legend lists for a series.
 */
public enum LegendStyle {
	FIRST_VALUE, RANGE, SCALED
}
