package com.talverex.teechart.series;

/**
 * One segment of a contour level, from (x1, y1) to (x2, y2) in axis values.
 */
public class LevelSegment {

	public double x1;
	public double y1;
	public double x2;
	public double y2;
}
