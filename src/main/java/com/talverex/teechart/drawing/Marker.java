package com.talverex.teechart.drawing;

import android.graphics.Paint;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;

/**
 * The fill of shapes: colour, visibility, transparency, gradient, hatch style and an optional
 * image (surface). An empty colour fills with the default colour.
 */
public class Marker extends ChartElement {

	protected Color2 color = Color2.EMPTY;

	protected Color2 defaultColor = Color2.WHITE;

	protected Color2 backColor = Color2.EMPTY;

	protected boolean visible = true;

	protected int transparency;

	protected Gradient gradient;

	protected HatchStyle hatch;

	protected BitmapSurface surface;

	protected Anchor anchor = Anchor.DEFAULT;

	protected Alignment alignment;

	protected boolean flat;

	protected boolean solid = true;

	protected int level;

	protected int width;

	protected DrawingStyle style;

	private transient Paint paint;

	public Marker(Chart chart) {
		this(chart, Color2.EMPTY, true);
	}

	public Marker(Chart chart, boolean visible) {
		this(chart, Color2.EMPTY, visible);
	}

	public Marker(Chart chart, Color2 color) {
		this(chart, color, true);
	}

	public Marker(Chart chart, Color2 color, boolean visible) {
		super(chart);
		this.color = color;
		this.visible = visible;
	}

	/**
	 * Copies colour, visibility, transparency, hatch, image and gradient settings.
	 */
	public void assign(Marker source) {
		if (source != null) {
			color = source.color;
			backColor = source.backColor;
			visible = source.visible;
			transparency = source.transparency;
			hatch = source.hatch;
			surface = source.surface;
			if (source.gradient != null) {
				getGradient().assign(source.gradient);
			}
		}
	}

	public Color2 applyDark(Color2 c, int amount) {
		return c.applyDark(amount);
	}

	public Color2 getColor() {
		return color == null || color.isEmpty() ? defaultColor : color;
	}

	public void setColor(Color2 value) {
		color = setIfChanged(color, value);
	}

	public void setDefaultColor(Color2 value) {
		defaultColor = value;
	}

	public void setBackColor(Color2 value) {
		backColor = setIfChanged(backColor, value);
	}

	public Color2 getBackColor() {
		return backColor;
	}

	public boolean isEmpty() {
		return color == null || color.isEmpty();
	}

	/**
	 * True when something other than a plain solid colour fills: a gradient, hatch or image.
	 */
	public boolean isCustomFill() {
		return isGradientVisible() || hatch != null || surface != null;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int value) {
		transparency = setIfChanged(transparency, value);
	}

	public Gradient getGradient() {
		if (gradient == null) {
			gradient = new Gradient(chart);
		}
		return gradient;
	}

	public boolean isGradientVisible() {
		return gradient != null && gradient.isVisible();
	}

	public boolean getGradientVisible() {
		return isGradientVisible();
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public void setAnchor(Anchor value) {
		anchor = value;
	}

	public void setAlignment(Alignment value) {
		alignment = value;
	}

	public void setStyle(HatchStyle value) {
		hatch = value;
		notifyChanged();
	}

	public HatchStyle getHatchStyle() {
		return hatch;
	}

	public BitmapSurface getSurface() {
		return surface;
	}

	public BitmapSurface getImage() {
		return surface;
	}

	public void setImage(BitmapSurface value) {
		surface = value;
		notifyChanged();
	}

	/**
	 * The image that replaces the solid fill, if any.
	 */
	public BitmapSurface getTexture() {
		return surface;
	}

	public DrawingStyle getStyle() {
		if (style == null) {
			style = new DrawingStyle(chart);
		}
		return style;
	}

	public DrawingStyle getDrawingStyle() {
		return getStyle();
	}

	public void setFlat(boolean value) {
		flat = setIfChanged(flat, value);
	}

	public void setSolid(boolean value) {
		solid = setIfChanged(solid, value);
	}

	public void setLevel(int value) {
		level = setIfChanged(level, value);
	}

	public int getLevel() {
		return level;
	}

	public void setWidth(int value) {
		width = setIfChanged(width, value);
	}

	@Override
	public void setChart(Chart value) {
		super.setChart(value);
		if (gradient != null) {
			gradient.setChart(value);
		}
	}

	/**
	 * True when this fill paints anything: visible and not fully transparent.
	 */
	public boolean isFilled() {
		return visible && transparency < 100 && !(getColor().isEmpty() && !isGradientVisible() && surface == null);
	}

	/**
	 * An Android fill paint with this colour and transparency, without gradient.
	 */
	public Paint getPaint() {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
		}
		Color2 c = getColor();
		paint.setColor(transparency == 0 ? c.getArgb() : c.transparent(transparency).getArgb());
		paint.setShader(null);
		return paint;
	}

	/**
	 * The fill paint for the given bounds; a visible gradient is spread over them.
	 */
	public Paint getPaint(Rectangle bounds) {
		Paint p = getPaint();
		if (isGradientVisible()) {
			gradient.applyTo(p, bounds);
		}
		return p;
	}

	public Paint getPaint(Point[] points) {
		return getPaint(boundsOf(points));
	}

	public Paint getPaint(DoublePoint[] points) {
		Point[] p = new Point[points.length];
		for (int t = 0; t < points.length; t++) {
			p[t] = new Point((int) points[t].x, (int) points[t].y);
		}
		return getPaint(p);
	}

	private static Rectangle boundsOf(Point[] points) {
		if (points.length == 0) {
			return new Rectangle();
		}
		int l = points[0].x, t = points[0].y, r = l, b = t;
		for (Point p : points) {
			l = Math.min(l, p.x);
			t = Math.min(t, p.y);
			r = Math.max(r, p.x);
			b = Math.max(b, p.y);
		}
		return Rectangle.fromBounds(l, t, r, b);
	}
}
