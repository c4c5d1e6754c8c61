package com.talverex.teechart.series;

/**
 * Kind of series list change sent to chart listeners.
 */
public enum SeriesEventStyle {
	ADD, REMOVE, REMOVE_ALL
}
