package com.talverex.teechart.series;

/**
 * A point of a contour line, in axis values.
 */
public class ContourPoint {

	public double x;
	public double y;

	public ContourPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
