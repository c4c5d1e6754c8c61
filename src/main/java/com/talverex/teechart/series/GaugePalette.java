package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;

/**
 * Colour band drawn round a gauge: a frame of the given width filled with a gradient of the
 * first three colours of the gauge colour set.
 */
public class GaugePalette extends ChartElement {

	private Color2[] colors;
	private boolean visible;
	private int size = 4;

	public GaugePalette(Chart chart, Color2[] colors, boolean visible) {
		super(chart);
		this.colors = colors;
		this.visible = visible;
	}

	public void setColors(Color2[] value) {
		colors = value;
		notifyChanged();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	/** Width of the band inside the given rectangle: its size, at most a quarter of the side. */
	public int getWidth(Rectangle rect) {
		return Math.min(size, Math.min(rect.width, rect.height) / 4);
	}

	public void setSize(int value) {
		size = setIfChanged(size, value);
	}

	/** Fills rect with the band gradient. */
	public void draw(Graphics g, Rectangle rect) {
		if (colors == null || colors.length == 0) {
			return;
		}
		Marker fill = new Marker(chart);
		fill.getGradient().setVisible(true);
		fill.getGradient().setStartColor(PointerTool.colorAt(0, colors));
		fill.getGradient().setMiddleColor(PointerTool.colorAt(1, colors));
		fill.getGradient().setEndColor(PointerTool.colorAt(2, colors));
		g.setMarker(fill);
		g.rectangle(rect);
	}
}
