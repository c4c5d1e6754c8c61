/*
 * Holds one mark's geometry: the anchor it hangs from, an origin, the top-left corner and size of
 * its text box, and flags. setPosition derives the box from the anchor, getBounds turns corner and
 * size into a rectangle, and copyFrom moves values between a caller's instance and a stored one.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Dimensions;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Point;

public class MarkPosition {

	public Point origin = new Point();

	public int height;

	public boolean hidden;

	public Point anchor = new Point();
	public int width;

	public Point topLeft = new Point();

	public Point extra = new Point();

	public boolean hasClip;

	public boolean detached;

	public Rectangle getBounds() {
		return new Rectangle(topLeft, new Dimensions(width, height));
	}

	public void setPosition(int x, int y) {
		anchor.x = x;
		anchor.y = y;
		origin.x = anchor.x;
		origin.y = anchor.y;
		// Centres the box on the anchor and puts its bottom row on anchor y, so width and height
		// must be set first; e.g. anchor (100,50), width 20, height 10 gives top-left (90,41).
		topLeft.x = anchor.x - width / 2;
		topLeft.y = anchor.y - height + 1;

	}

	/**
	 * Copies values from another instance
	 * 
	 * @param value
	 *            Source instance to copy from
	 */
	public void copyFrom(final MarkPosition value) {
		origin.x = value.origin.x;
		origin.y = value.origin.y;
		anchor.x = value.anchor.x;
		anchor.y = value.anchor.y;
		topLeft.x = value.topLeft.x;
		topLeft.y = value.topLeft.y;
		height = value.height;
		width = value.width;
		// hasClip and detached are not copied, so a stored entry keeps its own flags.
		extra = new Point(value.extra.x, value.extra.y);
		hidden = value.hidden;
	}

}
