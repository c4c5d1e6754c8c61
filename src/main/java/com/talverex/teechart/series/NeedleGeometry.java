package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Point;

/**
 * Screen points of a gauge needle: where it starts, its tip, and the two base corners of a
 * triangle needle.
 */
public class NeedleGeometry {

	public final GaugeSeries series;
	public Point start;
	public Point tip;
	public Point corner1;
	public Point corner2;

	public NeedleGeometry(GaugeSeries series) {
		this.series = series;
	}
}
