package com.talverex.teechart.series;

/**
 * Shape of each tower in a tower series.
 */
public enum TowerStyle {
	CUBE, RECTANGLE, COVER, CYLINDER, ARROW, CONE, PYRAMID
}
