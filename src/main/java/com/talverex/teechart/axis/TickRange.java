package com.talverex.teechart.axis;

/**
 * The first and last point index over the series of an axis.
 */
public class TickRange {
	public int first;

	public int last;

	private final AxisTickPainter painter;

	public TickRange(AxisTickPainter painter, int first, int last) {
		this.painter = painter;
		this.first = first;
		this.last = last;
	}
}
