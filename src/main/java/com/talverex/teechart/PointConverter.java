package com.talverex.teechart;

import com.talverex.teechart.drawing.Point;

/**
 * Rounds double positions to pixels.
 */
public final class PointConverter {

	private PointConverter() {
	}

	public static Point toPoint(DoublePoint p) {
		return new Point((int) Math.round(p.x), (int) Math.round(p.y));
	}
}
