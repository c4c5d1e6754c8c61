/*
 * Draws a line chart on top of the area series, with the area fill off, the outline on and the pen
 * hidden, and maps preset numbers to single feature switches.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.localization.Messages;

public class LineSeries extends AreaSeries {
	public LineSeries() {
		this((Chart)null);
	}

	public LineSeries(Chart ownChart) {
		super(ownChart);
		this.showBorder = true;
		this.getPen().setVisible(false);
		this.getPen().setSmooth(false);
		this.filled = false;
		this.outlined = true;
	}

	/**
	 * Every point is drawn with the line pen, and the given default pointer serves as the brush.
	 */
	@Override
	protected void applyStyle(Graphics g, int i, Color2 col, Marker defaultPointer) {
		g.applyPen(this.getLinePen());
		g.applyBrush(defaultPointer);
	}

	/**
	 * Presets 1 to 7 each make one change: stacking on, pen shown, depth 5, pointer hidden, border
	 * on, axis data shown, or line pen hidden. Other values do nothing.
	 */
	@Override
	public void setPreset(int option) {
		switch (option) {
		case 1:
			this.setStacked(true);
			break;
		case 2:
			this.getPen().setVisible(true);
			break;
		case 3:
			this.setDepth(5);
			break;
		case 4:
			this.getPointer().setVisible(false);
			break;
		case 5:
			this.setDrawBorder(true);
			break;
		case 6:
			this.getAxisData().setVisible(true);
			break;
		case 7:
			this.getLinePen().setVisible(false);
			break;
		default:
			break;
		}

	}

	@Override
	public String getName() {
		return Messages.translate("GalleryLine");
	}
}
