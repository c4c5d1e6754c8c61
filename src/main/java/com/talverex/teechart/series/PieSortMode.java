package com.talverex.teechart.series;

/**
 * Order in which pie slices are drawn.
 */
public enum PieSortMode {
	DEFAULT
}
