package com.talverex.teechart.series;

/**
 * What the mark of each point shows: its value, percent, label, or a combination.
 */
public enum MarksStyle {
	VALUE, PERCENT, LABEL, LABEL_PERCENT, LABEL_VALUE, CHART, PERCENT_TOTAL, LABEL_PERCENT_TOTAL, X_VALUE, X_AND_VALUE, SERIES_TITLE, POINT_INDEX, PERCENT_RELATIVE
}
