package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Point;

/**
 * Screen start and end of one arrow of an ArrowSeries.
 */
public class ArrowPoints {

	public final ArrowSeries series;
	public Point start;
	public Point end;

	public ArrowPoints(ArrowSeries series) {
		this.series = series;
	}
}
