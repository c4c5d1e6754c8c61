package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;

/**
 * One of the marks of a gauge (range, limits, cursor, pointer or scale label): a shape with an
 * outline, a fill with gradient, a size and a font.
 */
public class GaugeLabel extends ChartElement {

	private final PointerTool gauge;
	private AnchorPosition style = AnchorPosition.RECTANGLE;
	private boolean visible = true;
	private Color2 color = Color2.EMPTY;
	private int width = 8;
	private int height = 8;
	private Brush shape;
	private Marker options;
	private Font font;

	public GaugeLabel(Chart chart, PointerTool gauge) {
		super(chart);
		this.gauge = gauge;
	}

	public AnchorPosition getStyle() {
		return style;
	}

	public void setStyle(AnchorPosition value) {
		if (style != value) {
			style = value;
			notifyChanged();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	public Color2 getColor() {
		return color;
	}

	public void setColor(Color2 value) {
		color = setIfChanged(color, value);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = setIfChanged(width, value);
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = setIfChanged(height, value);
	}

	/** Outline pen of the shape. */
	public Brush getShape() {
		if (shape == null) {
			shape = new Brush(chart, Color2.BLACK);
		}
		return shape;
	}

	/** Fill of the shape. */
	public Marker getOptions() {
		if (options == null) {
			options = new Marker(chart);
		}
		return options;
	}

	public Gradient getGradient() {
		return getOptions().getGradient();
	}

	public Font getFont() {
		if (font == null) {
			font = new Font(chart);
		}
		return font;
	}

	public PointerTool getGauge() {
		return gauge;
	}

	/**
	 * Draws the shape through the six points in order, with the outline pen and fill of this
	 * label. Nothing is drawn when the label is hidden.
	 */
	public void drawArrow(Graphics g, Point p0, Point p1, Point p2, Point p3, Point p4, Point p5) {
		if (visible) {
			g.setBrush(getShape());
			g.setMarker(getOptions());
			g.polygon(new Point[] { p0, p1, p2, p3, p4, p5 });
		}
	}

	@Override
	public void setChart(Chart value) {
		super.setChart(value);
		if (shape != null) {
			shape.setChart(value);
		}
		if (options != null) {
			options.setChart(value);
		}
		if (font != null) {
			font.setChart(value);
		}
	}
}
