package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Point;

/**
 * A corner of a surface cell on screen: its point, the point projected on the base, and the depth
 * (z) of its point, kept in colorIndex.
 */
public class QuadCell {

	public final SurfaceSeries series;
	public Point point;
	public Point basePoint;
	public int colorIndex;

	public QuadCell(SurfaceSeries series) {
		this.series = series;
	}
}
