package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Color2;

/**
 * Value and colour a level provider gives a contour level.
 */
public class LevelResult {

	public double value;
	public Color2 color;
}
