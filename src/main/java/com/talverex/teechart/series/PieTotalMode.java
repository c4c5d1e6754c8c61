package com.talverex.teechart.series;

/**
 * What the pie total shows.
 */
public enum PieTotalMode {
	NONE, PERCENT
}
