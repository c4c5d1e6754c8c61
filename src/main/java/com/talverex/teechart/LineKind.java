package com.talverex.teechart;

/**
 * Orientation class of a line equation.
 */
public enum LineKind {
	NONE, HORIZONTAL, VERTICAL
}
