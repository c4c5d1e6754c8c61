package com.talverex.teechart.tools;

/**
 * Where a colour line sits on its axis: a custom value, the axis minimum, centre or maximum.
 */
public enum LinePosition {
	CUSTOM, MIN, CENTER, MAX
}
