package com.talverex.teechart;

import com.talverex.teechart.drawing.Point;

import java.io.Serializable;

/**
 * A point with double coordinates, used where positions are computed before rounding to pixels.
 */
public class DoublePoint implements Serializable {
	public double x;

	public double y;

	public DoublePoint() {
	}

	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The first count points rounded to pixels.
	 */
	public static Point[] toPoints(DoublePoint[] points, int count) {
		Point[] result = new Point[count];
		for (int t = 0; t < count; t++) {
			result[t] = new Point((int) Math.round(points[t].x), (int) Math.round(points[t].y));
		}
		return result;
	}
}
