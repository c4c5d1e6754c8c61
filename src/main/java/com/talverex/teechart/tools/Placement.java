package com.talverex.teechart.tools;

/**
 * Where a tool places its text inside the chart.
 */
public enum Placement {
	LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, CENTER, TITLE, VALUE, UNIT
}
