/*
 * Standalone point helpers: shortenLine pulls b back toward a by size pixels along their line.
 * Each step is rounded with round, which adds 0.5 and then floors, so halves go up.
 */
package com.talverex.teechart.utils;

import com.talverex.teechart.drawing.Point;

public class PointMath {
	public static final double square(double x) {
		return (x * x);
	}

	public static double atan2(double y,double x)
	{
		return Math.atan2(y,x);
	}

	public static Point shortenLine(Point a, Point b, int size) {
		Point result = new Point(b.x, b.y);
		if (a.x!=b.x) {
			double angle=PointMath.atan2(b.y-a.y,b.x-a.x);
			double siny=Math.sin(angle);
			double cosx=Math.cos(angle);
			result.x-= PointMath.round(cosx*size);
			result.y-= PointMath.round(siny*size);
		} else
		if (b.y<a.y) result.y+=size; else result.y-=size;
		return result;
	}

	public static int round(double x) {
		return (int)Math.floor(0.5 + x);
	}

}
