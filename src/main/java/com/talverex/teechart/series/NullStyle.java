package com.talverex.teechart.series;

/**
 * How null points are treated when drawing lines: skipped, ignored (the line joins the points around them) or not painted.
 */
public enum NullStyle {
	SKIP, IGNORE, DONT_PAINT
}
