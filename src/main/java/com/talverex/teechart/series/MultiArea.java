package com.talverex.teechart.series;

/**
 * How the areas of several area series are combined: drawn over each other, stacked, or stacked
 * to 100 percent.
 */
public enum MultiArea {
	NONE, STACKED, STACKED_100
}
