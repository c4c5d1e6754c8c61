package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;

/**
 * The walls behind the plot area: back, left, bottom and right, each a Panel with its own fill,
 * border, gradient and shadow. In 2D only the back wall shows.
 */
public class ChartWalls extends ChartElement {

	private final Panel back;

	private final Panel left;

	private final Panel bottom;

	private final Panel right;

	private boolean visible = true;

	public ChartWalls(Chart chart) {
		super(chart);
		back = new Panel(chart);
		left = new Panel(chart);
		bottom = new Panel(chart);
		right = new Panel(chart);
		back.setColor(Color2.WHITE);
		right.setVisible(false);
	}

	public Panel getBack() {
		return back;
	}

	public Panel getLeft() {
		return left;
	}

	public Panel getBottom() {
		return bottom;
	}

	public Panel getRight() {
		return right;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	@Override
	public void setChart(Chart value) {
		super.setChart(value);
		back.setChart(value);
		left.setChart(value);
		bottom.setChart(value);
		right.setChart(value);
	}

	/**
	 * Paints the back wall over the plot rectangle; in 3D also the left and bottom walls along the
	 * depth.
	 */
	public void paint(Graphics g, Rectangle plot) {
		if (!visible) {
			return;
		}
		int depth = chart.getAspect().getCachedHeight();
		if (back.isVisible()) {
			back.paint(g, g.calcRect3D(plot.copy(), depth));
		}
		if (depth > 0) {
			if (left.isVisible()) {
				g.setBrush(left.getBrush());
				g.setBorder(left.getBorder());
				g.planeYZ(plot.left, plot.top, plot.getBottom(), 0, depth);
			}
			if (bottom.isVisible()) {
				g.setBrush(bottom.getBrush());
				g.setBorder(bottom.getBorder());
				g.planeXZ(plot.left, plot.getBottom(), plot.getRight(), 0, depth);
			}
		}
	}
}
