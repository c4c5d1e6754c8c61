package com.talverex.teechart.drawing;

import com.talverex.teechart.Rectangle;

/**
 * A rectangle with rounded corners, drawn flat at depthStart.
 */
public class RoundRectangle {
	public Rectangle bounds;

	public int cornerWidth;

	public int cornerHeight;

	public int depthStart;

	public int depthEnd;

	public void draw(AbstractCanvas g) {
		g.fillRoundRect(g.calcRect3D(bounds, depthStart), cornerWidth, cornerHeight);
	}
}
