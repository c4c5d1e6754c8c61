package com.talverex.teechart.drawing;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;

/**
 * The pen of the chart: colour, width, dash style and visibility of lines and outlines. It also
 * carries the fill extras (gradient, transparency, image) of the elements that use it as a fill.
 * An empty colour draws in the default colour given at construction.
 */
public class Brush extends ChartElement {

	public Color2 color = Color2.BLACK;

	protected Color2 defaultColor = Color2.BLACK;

	protected int width = 1;

	protected boolean visible = true;

	protected boolean enabled = true;

	protected DashStyle dash = DashStyle.SOLID;

	protected Gradient gradient;

	protected int transparency;

	protected Object image;

	protected Anchor anchor = Anchor.DEFAULT;

	protected Font font;

	protected Color2 foreColor = Color2.EMPTY;

	public int size;

	/** Percent by which 3D faces are darkened; 0 for none. */
	protected int shading;

	protected int length;

	protected boolean rounded;

	protected boolean smooth;

	protected boolean solid = true;

	protected boolean transparent;

	protected Point[] points;

	private transient Paint paint;

	public Brush(Color2 color) {
		this(null, color);
	}

	public Brush(Chart chart) {
		this(chart, Color2.BLACK);
	}

	public Brush(Chart chart, boolean visible) {
		this(chart, Color2.BLACK, visible);
	}

	public Brush(Chart chart, Color2 color) {
		this(chart, color, true);
	}

	public Brush(Chart chart, Color2 color, boolean visible) {
		super(chart);
		this.color = color;
		this.defaultColor = color;
		this.visible = visible;
	}

	public Brush(Chart chart, Color2 color, Gradient gradient) {
		this(chart, color, true);
		this.gradient = gradient;
	}

	/**
	 * Copies colour, width, style and visibility.
	 */
	public void assign(Brush source) {
		if (source != null) {
			color = source.color;
			width = source.width;
			dash = source.dash;
			visible = source.visible;
			transparency = source.transparency;
		}
	}

	/**
	 * Copies the source, then takes the given colour.
	 */
	public void assign(Brush source, Color2 color) {
		assign(source);
		this.color = color;
	}

	public Brush getBrush() {
		return this;
	}

	/**
	 * The colour to draw with: the default colour while this one is empty.
	 */
	public Color2 getColor() {
		return color == null || color.isEmpty() ? defaultColor : color;
	}

	public void setColor(Color2 value) {
		color = setIfChanged(color, value);
	}

	public Color2 getCustomColor() {
		return color == null || color.isEmpty() ? null : color;
	}

	public boolean hasColor() {
		return color != null && !color.isEmpty();
	}

	public void setDefaultColor(Color2 value) {
		defaultColor = value;
	}

	public void setBaseColor(Color2 value) {
		defaultColor = value;
		color = value;
	}

	public void setForeColor(Color2 value) {
		foreColor = setIfChanged(foreColor, value);
	}

	public Color2 getForeColor() {
		return foreColor;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = setIfChanged(width, value);
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public DashStyle getDashStyle() {
		return dash;
	}

	public void setStyle(DashStyle value) {
		if (dash != value) {
			dash = value;
			notifyChanged();
		}
	}

	/**
	 * The line styles kept as Gradient constants: DOT and ALTERNATE draw dotted, DEFAULT and SOLID
	 * solid.
	 */
	public void setStyle(Gradient value) {
		setStyle(value == Gradient.DOT || value == Gradient.ALTERNATE ? DashStyle.DOT : DashStyle.SOLID);
	}

	public Gradient getGradient() {
		if (gradient == null || gradient.isConstant()) {
			gradient = new Gradient(chart);
		}
		return gradient;
	}

	public void setGradient(Gradient value) {
		gradient = value;
		notifyChanged();
	}

	public boolean isGradientVisible() {
		return gradient != null && !gradient.isConstant() && gradient.isVisible();
	}

	public void setGradientVisible(boolean value) {
		getGradient().setVisible(value);
	}

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int value) {
		transparency = setIfChanged(transparency, value);
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean value) {
		transparent = setIfChanged(transparent, value);
	}

	public void setImage(Object value) {
		image = value;
		notifyChanged();
	}

	public Object getImage() {
		return image;
	}

	public void setAnchor(Anchor value) {
		anchor = value;
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public void setFont(Font value) {
		font = value;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = setIfChanged(size, value);
	}

	public int getShading() {
		return shading;
	}

	public void setShading(int value) {
		shading = setIfChanged(shading, value);
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = setIfChanged(length, value);
	}

	public void setRounded(boolean value) {
		rounded = setIfChanged(rounded, value);
	}

	public void setSmooth(boolean value) {
		smooth = setIfChanged(smooth, value);
	}

	public void setSolid(boolean value) {
		solid = setIfChanged(solid, value);
		setStyle(value ? DashStyle.SOLID : DashStyle.DASH);
	}

	public void setPoints(Point[] value) {
		points = value;
	}

	public void setChart(Chart value) {
		super.setChart(value);
		if (gradient != null && !gradient.isConstant()) {
			gradient.setChart(value);
		}
	}

	/**
	 * Stores value and notifies the chart when it differs from current.
	 */
	protected int setIntIfChanged(int current, int value) {
		return setIfChanged(current, value);
	}

	/**
	 * An Android stroke paint with this pen's colour, transparency, width and dash style.
	 */
	public Paint getPaint() {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
		}
		Color2 c = getColor();
		paint.setColor(transparency == 0 ? c.getArgb() : c.transparent(transparency).getArgb());
		int w = Math.max(1, getWidth());
		paint.setStrokeWidth(w);
		if (dash == DashStyle.DOT) {
			paint.setPathEffect(new DashPathEffect(new float[] { w, 2 * w }, 0));
		} else if (dash == DashStyle.DASH) {
			paint.setPathEffect(new DashPathEffect(new float[] { 4 * w, 2 * w }, 0));
		} else {
			paint.setPathEffect(null);
		}
		return paint;
	}

	/**
	 * True when a visible line would show: visible and not fully transparent.
	 */
	public boolean shouldDraw() {
		return visible && !getColor().isEmpty() && transparency < 100;
	}
}
