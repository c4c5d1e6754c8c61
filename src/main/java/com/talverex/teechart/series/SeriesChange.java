package com.talverex.teechart.series;

/**
 * Which series property changed, broadcast to the chart.
 */
public enum SeriesChange {
	ACTIVE, COLOR, TITLE
}
