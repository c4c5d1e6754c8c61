package com.talverex.teechart.functions;

/**
 * Period by which points are grouped.
 */
public enum GroupingMode {
	DAY, WEEK, MONTH, TWO_MONTHS, QUARTER, YEAR
}
