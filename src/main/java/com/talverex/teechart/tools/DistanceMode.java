package com.talverex.teechart.tools;

/**
 * How the nearest tool measures the distance to a point.
 */
public enum DistanceMode {
	HORIZONTAL, VERTICAL, BOTH
}
