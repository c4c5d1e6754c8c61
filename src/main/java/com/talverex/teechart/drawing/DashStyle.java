package com.talverex.teechart.drawing;

/**
 * Line dash pattern of a pen.
 */
public enum DashStyle {
	SOLID, DASH, DOT
}
