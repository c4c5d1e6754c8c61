package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;

/**
 * Labels drawn by a pie next to each slice, moved by an offset from the point on the pie rim at
 * the middle of the slice.
 */
public class PieLabels extends ChartTextLabel {

	private final PieSeries pie;
	private boolean enabled;
	private int offsetX;
	private int offsetY;

	public PieLabels(PieSeries pie, Chart chart) {
		super(chart);
		this.pie = pie;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = setIfChanged(enabled, value);
	}

	public int getX() {
		return offsetX;
	}

	public int getY() {
		return offsetY;
	}

	public void setOffsetX(int value) {
		offsetX = setIfChanged(offsetX, value);
	}

	public void setOffsetY(int value) {
		offsetY = setIfChanged(offsetY, value);
	}

	/** The text style of the labels. */
	public ChartTextLabel getStyle() {
		return this;
	}

	/**
	 * Draws the label of each slice at the rim point of its middle angle, radius pixels from the
	 * centre, moved by the offsets. The bounds are those of the pie.
	 */
	public void drawLabels(Graphics g, int left, int top, int right, int bottom, int radius) {
		g.setFont(getFont());
		for (int t = 0; t < pie.getCount(); t++) {
			if (pie.slices != null && t < pie.slices.length && pie.slices[t] != null) {
				Point p = pie.pointOnCircle(pie.slices[t].midAngle, radius, radius);
				g.textOut(p.x + offsetX, p.y + offsetY, pie.getLabel(t));
			}
		}
	}
}
