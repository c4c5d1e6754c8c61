package com.talverex.teechart.drawing;

import com.talverex.teechart.Rectangle;

/**
 * The ellipse inscribed in a screen rectangle given by its edges, keeping the rectangle too.
 */
public class ScreenRect extends Ellipse {
	public Rectangle rect;

	public ScreenRect(int left, int top, int right, int bottom) {
		rect = Rectangle.fromBounds(left, top, right, bottom);
		center = new Point((left + right) / 2, (top + bottom) / 2);
		xRadius = (right - left) / 2;
		yRadius = (bottom - top) / 2;
	}
}
