package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Color2;

/**
 * Lets the value and colour of each contour level be changed when the levels are built.
 */
public interface LevelProvider {

	LevelResult getLevel(int levelIndex, double value, Color2 color);
}
