package com.talverex.teechart.series;

/**
 * Whether a series draws its points or only their bounds.
 */
public enum PointsMode {
	Points, Bounds
}
