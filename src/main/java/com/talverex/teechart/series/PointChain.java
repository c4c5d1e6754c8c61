package com.talverex.teechart.series;

/**
 * A run of joined contour points; only the first count entries of points are used.
 */
public class PointChain {

	public int count;
	public ContourPoint[] points = new ContourPoint[16];
}
