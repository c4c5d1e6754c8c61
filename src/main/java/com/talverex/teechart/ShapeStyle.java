package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;

/**
 * Bevel decoration of a panel: an outer (horizontal) and inner (vertical) bevel, raised or
 * lowered, of the given size in pixels. NONE draws nothing.
 */
public class ShapeStyle extends ChartElement {

	public Direction horizontal = Direction.NONE;

	public Direction vertical = Direction.NONE;

	private int size = 1;

	private Color2 color = Color2.WHITE;

	public ShapeStyle(Chart chart) {
		super(chart);
	}

	public void copyFrom(ShapeStyle source) {
		horizontal = source.horizontal;
		vertical = source.vertical;
		size = source.size;
		color = source.color;
	}

	/**
	 * The light colour of the bevel.
	 */
	public Color2 getDirection() {
		return color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = setIfChanged(size, value);
	}

	/**
	 * Outer bevel on the rectangle, inner bevel one size inside it.
	 */
	public void draw(Graphics g, Rectangle r) {
		if (horizontal != Direction.NONE) {
			g.paintBevel(horizontal, r, size, color, Color2.GRAY);
		}
		if (vertical != Direction.NONE) {
			Rectangle inner = r.copy();
			inner.inflate(-size, -size);
			g.paintBevel(vertical, inner, size, color, Color2.GRAY);
		}
	}
}
