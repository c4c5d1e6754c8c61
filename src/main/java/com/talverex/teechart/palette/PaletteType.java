package com.talverex.teechart.palette;

/**
 * The colour palettes a chart can use for its series and points.
 */
public enum PaletteType {
	DEFAULT, RANGE
}
