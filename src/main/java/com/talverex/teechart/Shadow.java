/*
 * Shadow paints a filled copy of a shape shifted by offsetX and offsetY, using its own pen marker
 * as the fill. Every drawing method first checks that the shift is not zero in both axes. It then
 * hides the graphics border, sets the pen as the brush, draws, and restores the border's previous
 * visibility. Drawing can use a rounded rectangle, a 360-point ellipse, a shifted polygon, or two
 * edge strips that can be blurred. Some size and visibility setters notify listeners and others
 * assign silently.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;

public class Shadow extends ChartElement {

	private int offsetY = 3;

	private int offsetX = 3;

	protected transient int size = 3;

	protected boolean rounded = true;

	protected Marker pen;

	/**
	 * Public and set directly by setShown and copyFrom. isShown and isVisible both read this
	 * field, not active.
	 */
	public boolean shown;

	protected transient boolean active;

	private int cornerRadius = 3;

	/**
	 * Assigns directly, so no change notification happens, unlike setShownChecked.
	 */
	public void setShown(boolean value) {
		active = value;
		shown = value;
	}

	public boolean isShown() {
		return shown;
	}

	public Shadow(Chart controller) {
		super(controller);
		pen = new Marker (controller, Color2.DEFAULT_SHADOW);
	}

	/**
	 * A single size sets the shadow size and both offsets, so the shadow falls down and to the
	 * right by that many pixels.
	 */
	public Shadow(Chart c, int size) {
		this(c);
		this.size = size;
		offsetX = size;
		offsetY = size;
	}

	public Marker getPen() {
		return pen;
	}

	public Color2 getColor() {
		return pen.getColor();
	}

	public void setSize(int value) {
		size = value;
		offsetY = value;
		offsetX = value;
	}

	/**
	 * Copies the offsets, visibility, pen, rounding and corner radius, but not size or active.
	 * Assumes src is not null.
	 */
	public void copyFrom(Shadow src) {
		offsetY = src.offsetY;
		offsetX = src.offsetX;
		shown = src.shown;
		pen.assign(src.pen);
		rounded = src.rounded;
		cornerRadius = src.cornerRadius;
	}

	public void setColor(Color2 value) {
		pen.setColor(value);
	}

	public void drawOffsetPolygon(Graphics g, double dx, double dy, Point[] points) {
		boolean b;
		int t;

		// A zero shift in both axes would be hidden under the shape, so nothing is drawn in that
		// case.
		if ((dx != 0) || (dy != 0)) {
			b = g.getBorder().isVisible();
			g.getBorder().setVisible(false);
			g.setBrush(getPen());
			DoublePoint[] tmp=new DoublePoint[points.length];
			for (t = 0; t < points.length; t++) {
				tmp[t] = new DoublePoint(points[t].x + dx, points[t].y + dy);
			}
			if (rounded) {
				g.roundedPolygon(tmp, cornerRadius);
			} else {
				g.polygon(tmp);
			}
			// Restores the border visibility saved before drawing, so the caller's border setting
			// is unchanged afterwards.
			g.getBorder().setVisible(b);
		}
	}

	public void drawShadow(Graphics g, int rectxleft, int rectytop, int rectxright, int rectybottom) {
		drawShadow(g, rectxleft, rectytop, rectxright, rectybottom, 0);
	}

	/**
	 * Converts the corner coordinates to a width and height rectangle, then shifts it by the
	 * offsets. Aspect correction in the rounded branch follows the chart's setting, not a
	 * parameter.
	 */
	public void drawShadow(Graphics g, int rectxleft, int rectytop, int rectxright, int rectybottom, int layer) {
		int t;
		boolean b;
		Rectangle rect;
		DoublePoint[] points;
		if ((offsetY != 0) || (offsetX != 0)) {
			b = g.getBorder().isVisible();
			g.getBorder().setVisible(false);
			g.setBrush(getPen());
			rect =new Rectangle(rectxleft, rectytop, rectxright - rectxleft, rectybottom - rectytop);
			rect.offset(getOffsetX(), getOffsetY());
			if (rounded) {
					g.roundRectangle(chart.getAspect().isCorrectRatio() ? (g.correctAspect(rect, layer)) :
						rect, cornerRadius, true);
			} else {
				// one point per degree around the ellipse
				points = new DoublePoint[360];
				for (t = 0; t < 360; t++) {
					points[t] = g.ellipsePoint(rect, t, layer);
				}
				g.polygon(points);
			}
			g.getBorder().setVisible(b);
		}

	}

	/**
	 * Used by Panel.paint. Draws with no blur, on layer 0 and without aspect correction.
	 */
	public void drawShadow(Graphics g, Rectangle rect) {
		drawShadow(g, rect, 0, 0, false);
	}

	public void drawShadow(Graphics g, Rectangle rect, int blurSize, int layer, boolean correctAspectRatio) {
		if ((offsetY != 0) || (offsetX != 0)) {
			// As in the overload above, the border is hidden and restored after this call.
			boolean b = g.getBorder().isVisible();
			g.getBorder().setVisible(false);
			g.setBrush(getPen());
			// Rounded shadows shift a copy of the rectangle, so the caller's rect is left unmoved.
			if (rounded) {
				Rectangle nr = rect.copy();
				nr.offset(offsetX, offsetY);
				g.roundRectangle(correctAspectRatio ? (g.correctAspect(nr, layer)) :
					nr, cornerRadius, false);
			} else {
				// strips along the bottom and right edges
				Rectangle r1 = new Rectangle(rect.getLeft() + offsetX, rect.getBottom(),
						rect.getRight() - rect.getLeft(), offsetY);
				Rectangle r2 = new Rectangle(rect.getRight(), 
					rect.getTop() + offsetY,offsetX, 
					rect.getBottom() - rect.getTop() - offsetY);

				// A positive blurSize draws blurred strips on the given layer; otherwise the
				// strips are plain filled rectangles.
				if (blurSize > 0) {
					g.drawOnLayer(layer, g.blurRect(r1, blurSize));
					g.drawOnLayer(layer, g.blurRect(r2, blurSize));
				} else {
					g.rectangle(r1);
					g.rectangle(r2);
				}
			}
			g.getBorder().setVisible(b);
		}
	}

	@Override
	public void setChart(Chart chart) {
		super.setChart(chart);
		// The constructor always creates the pen, but this null check still covers calls made
		// before the constructor has finished.
		if (pen != null) {
			pen.setChart(this.chart);
		}
	}

	public void setShownChecked(boolean value) {
		shown = setIfChanged(shown, value);
	}

	public void setPenWidth(int value) {
		pen.setWidth(value);
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetY(int value) {
		offsetY = setIfChanged(offsetY, value);
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetX(int value) {
		offsetX = setIfChanged(offsetX, value);
	}

	/**
	 * Unlike setSize, this leaves size unchanged and always raises notifyChanged, even when the
	 * offsets already match.
	 */
	public void resize(int value) {
		offsetY = value;
		offsetX = value;
		notifyChanged();
	}

	/**
	 * Horizontal size (offset) of the shadow in pixels.
	 */
	public int getWidth() {
		return offsetX;
	}

	/**
	 * Vertical size (offset) of the shadow in pixels.
	 */
	public int getHeight() {
		return offsetY;
	}

	public boolean isVisible() {
		return shown;
	}

	/**
	 * Goes through setShown, so this changes active as well and sends no change notification.
	 */
	public void setVisible(boolean value) {
		setShown(value);
	}

	public void setTransparency(int value) {
		pen.setTransparency(value);
	}
}
