/*
 * Draws the series as one smooth curve. drawAllValues turns each point into screen coordinates,
 * pads the array to a length that fits cubic segments, and passes it to drawSmoothCurve, with the
 * start Z in 3D view. setColor keeps the line pen's color matched to the series color.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;

/**
 * Area series whose points are joined with Bezier curves.
 */

public class Bezier extends AreaSeries {

	/**
	 * Constructor
	 */
	public Bezier() {
		this((Chart) null);
	}

	/**
	 * Constructor. Initialize the Series' parent chart.
	 */
	public Bezier(Chart aChart) {
		super(aChart);
	}

	@Override
	public void setColor(Color2 color) {
		super.setColor(color);
		getLinePen().setColor(color);
	}

	@Override
	protected void drawAllValues() {
		int c = getCount();
		// tmpCount starts at the real count. With 5 points the loop below raises it to 7, since (7
		// - 4) % 3 is 0; 4 or 7 points need no padding.
		int tmpCount = c;

		// Pad the point count to 3n + 4 for cubic segments
		while ((tmpCount - 4) % 3 != 0) {
			tmpCount++;
		}

		Point[] tmpPoints = new Point[tmpCount];

		for (int t = 0; t < c; t++) {
			tmpPoints[t] = new Point(calcXPos(t), calcYPos(t));
		}

		// Padding slots repeat the last real point, so the extra entries add no new positions to
		// the curve.
		for (int t = c; t < tmpCount; t++) {
			tmpPoints[t] = tmpPoints[c - 1];
		}

		Graphics g = chart.getGraphics3D();
		g.getFill().setVisible(false);

		// A hidden line pen still draws, but with a transparent brush color.
		if (!getLinePen().isVisible()) {
			g.getBrush().setColor(Color2.TRANSPARENT);
		} else {
			g.setBrush(getLinePen());
		}

		if (chart.getAspect().isView3D()) {
			g.drawSmoothCurve(getStartZ(), tmpPoints);
		} else {
			g.drawSmoothCurve(tmpPoints);
		}

		boolean reDrawPoints = getPointer().getVisible();

		// Markers use the unpadded count c, so padding slots get none.
		if (reDrawPoints) {
			for (int t = 0; t < c; t++) {
				setMarkerColor(tmpPoints[t].x, tmpPoints[t].y, getColor(t), t);
			}
		}
	}

	@Override
	public String getName() {
		return Messages.translate("GalleryBezier");
	}
}
