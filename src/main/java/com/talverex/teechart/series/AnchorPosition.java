package com.talverex.teechart.series;

/**
 * Shape drawn for a series point by its Pointer. getValue() is the position in this list.
 */
public enum AnchorPosition {
	RECTANGLE, CIRCLE, TRIANGLE, DOWN_TRIANGLE, CROSS, DIAG_CROSS, STAR, DIAMOND, SMALL_DOT, NOTHING, LEFT_TRIANGLE,
	RIGHT_TRIANGLE, SPHERE, POLISHED_SPHERE, LINE;

	public double getValue() {
		return ordinal();
	}

	/** Returns the style at the given position. */
	public static AnchorPosition fromValue(double value) {
		return values()[(int) value];
	}
}
