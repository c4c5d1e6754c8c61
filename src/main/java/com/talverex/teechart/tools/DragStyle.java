package com.talverex.teechart.tools;

/**
 * Directions in which a dragged point may move.
 */
public enum DragStyle {
	X, Y, BOTH
}
