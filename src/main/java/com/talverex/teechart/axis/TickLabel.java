package com.talverex.teechart.axis;

/**
 * One label found for a series point index: its value, text and whether it was found.
 */
public class TickLabel {
	public boolean valid;

	public double value;

	public String text = "";

	private final AxisTickPainter painter;

	public TickLabel(AxisTickPainter painter) {
		this.painter = painter;
	}
}
