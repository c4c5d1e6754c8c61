package com.talverex.teechart.drawing;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;

/**
 * Format of the labels drawn by circular and gauge series: font, outline pen, width and anchor.
 */
public class TextFormat extends ChartElement {

	private Font font;
	private Brush pen;
	private int width = 1;
	private Anchor anchor = Anchor.CENTER;
	private boolean visible = true;

	public TextFormat(Chart chart) {
		super(chart);
	}

	public Font getFont() {
		if (font == null) {
			font = new Font(chart);
		}
		return font;
	}

	public Brush getPen() {
		if (pen == null) {
			pen = new Brush(chart, Color2.BLACK);
		}
		return pen;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = setIfChanged(width, value);
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public void setAnchor(Anchor value) {
		if (anchor != value) {
			anchor = value;
			notifyChanged();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}
}
