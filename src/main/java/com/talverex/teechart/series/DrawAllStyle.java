package com.talverex.teechart.series;

/**
 * How a fast line draws all its points: every point, or only the minimum and maximum per pixel.
 */
public enum DrawAllStyle {
	IGNORE, MIN_MAX
}
