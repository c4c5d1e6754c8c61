package com.talverex.teechart;

import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DashStyle;

/**
 * Zoom of a chart: whether the user may zoom by dragging, the pen of the zoom rectangle and the
 * text zoom percent (100 = unzoomed) applied to fonts.
 */
public class Zoom extends ChartElement {

	private boolean enabled = true;

	private double percent = 100;

	private Brush pen;

	public Zoom(Chart chart) {
		super(chart);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double value) {
		percent = setIfChanged(percent, value);
	}

	public Brush getPen() {
		if (pen == null) {
			pen = new Brush(chart, Color2.BLACK);
			pen.setStyle(DashStyle.DOT);
		}
		return pen;
	}
}
