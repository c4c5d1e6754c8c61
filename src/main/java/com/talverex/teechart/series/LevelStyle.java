package com.talverex.teechart.series;

/**
 * How contour levels are drawn.
 */
public enum LevelStyle {
	DEFAULT, LINES, SHADED
}
