package com.talverex.teechart.table;

/**
 * What the legend table shows: chosen automatically, the series, their values, last values or palette.
 */
public enum TableStyle {
	AUTO, SERIES, VALUES, LAST_VALUES, PALETTE
}
