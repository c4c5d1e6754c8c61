package com.talverex.teechart;

/**
 * Frame shape of a text label (square or rounded corners), and the top anchor of shape text.
 */
public enum VerticalAlign {
	RECTANGLE, ROUND_RECTANGLE, Top
}
