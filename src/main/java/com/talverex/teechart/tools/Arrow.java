package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;

/**
 * An arrow from a shape to an end point (endX, endY), in pixels. It is drawn while it is visible
 * or its pen is visible; a non-zero length shortens it to that many pixels.
 */
public class Arrow extends ChartElement {
	private boolean visible;
	private boolean headVisible = true;
	private int endX;
	private int endY;
	private int length;
	private Brush pen;

	public Arrow(Chart chart) {
		super(chart);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	public int getEndX() {
		return endX;
	}

	public void setEndX(int value) {
		endX = setIfChanged(endX, value);
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int value) {
		endY = setIfChanged(endY, value);
	}

	public int getLength() {
		return length;
	}

	public boolean getHeadVisible() {
		return headVisible;
	}

	/**
	 * The arrow line pen, hidden until set visible.
	 */
	public Brush getPen() {
		if (pen == null) {
			pen = new Brush(chart, Color2.BLACK);
			pen.setVisible(false);
		}

		return pen;
	}

	@Override
	public void setChart(Chart chart) {
		super.setChart(chart);

		if (pen != null)
			pen.setChart(chart);
	}

	/**
	 * The point of bounds nearest to the end point: a side's middle, or a corner when the end
	 * point lies beyond two sides.
	 */
	public Point getStartPoint(Rectangle bounds, Point end) {
		int x = end.x > bounds.getRight() ? bounds.getRight()
				: end.x < bounds.getLeft() ? bounds.getLeft() : (bounds.getLeft() + bounds.getRight()) / 2;
		int y = end.y > bounds.getBottom() ? bounds.getBottom()
				: end.y < bounds.getTop() ? bounds.getTop() : (bounds.getTop() + bounds.getBottom()) / 2;

		return new Point(x, y);
	}

	/**
	 * Draws the line from start to end with the pen, and a head at end filled with color (the
	 * pen colour when color is EMPTY).
	 */
	public void draw(Color2 color, Point start, Point end, boolean head) {
		Graphics g = chart.getGraphics();
		g.setPen(getPen());

		if (head) {
			g.getBrush().setColor(color == Color2.EMPTY ? getPen().getColor() : color);
			g.arrow(true, start, end, 8, 8, 0);
		} else
			g.line(start, end);
	}
}
