package com.talverex.teechart.series;

/**
 * How a highlighted calendar day is drawn.
 */
public enum HighlightStyle {
	PLAIN, OPEN, CLOSED
}
