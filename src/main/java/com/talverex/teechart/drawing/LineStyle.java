package com.talverex.teechart.drawing;

/**
 * Line pattern.
 */
public enum LineStyle {
	SOLID, DASH, DOT
}
