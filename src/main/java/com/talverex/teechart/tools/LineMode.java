package com.talverex.teechart.tools;

/**
 * Shape drawn between the two points of a drawn line.
 */
public enum LineMode {
	LINE, HORIZONTAL_LINES, RECTANGLE, BOX
}
