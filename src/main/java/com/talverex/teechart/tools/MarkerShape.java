package com.talverex.teechart.tools;

/**
 * Shape drawn around the point the nearest tool found.
 */
public enum MarkerShape {
	NONE, RECTANGLE, CIRCLE, DIAMOND
}
