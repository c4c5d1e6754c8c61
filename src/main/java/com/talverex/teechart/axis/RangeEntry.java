package com.talverex.teechart.axis;

import com.talverex.teechart.Rectangle;

/**
 * Result of taking an axis part's space from a rectangle: what is left and where the part goes.
 */
public class RangeEntry {
	public Rectangle bounds;

	public int position;

	private final Axis axis;

	public RangeEntry(Axis axis) {
		this.axis = axis;
	}
}
