package com.talverex.teechart.drawing;

/**
 * Fill kind.
 */
public enum FillStyle {
	SOLID, NONE
}
