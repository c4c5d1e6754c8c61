package com.talverex.teechart.drawing;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Rectangle;

/**
 * Describes the drawing style for shapes and other graphics: fill, line and
 * text colors, position, rotation, shadow offsets and an optional point list.
 */
public class DrawingStyle extends ChartElement {
	
	private Point[] points = null;		
	private Anchor position = Anchor.DEFAULT;		
	private Color2 fillStyle = Color2.DEFAULT_FILL;	
	private Color2 lineStyle = Color2.DEFAULT_LINE;	
	private Color2 textStyle = Color2.DEFAULT_TEXT;		
	private int borderWidth = 0;
	private double rotation = 0;
	private int shadowX = 0;
	private int shadowY = 0;
	private boolean transparent;
	protected boolean active;
	
	public DrawingStyle() {
		super(null);
	}
	
	public DrawingStyle(Chart chart) {
		super(chart);
	}
	
	public double getRotation() {
		return rotation;
	}
	
	public void setRotation(double value) {
		rotation = setIfChanged(rotation, value);
	}
	
	public void setBorderWidth(int value) {
		borderWidth = setIfChanged(borderWidth, value);
	}
	
	public void setFillStyle(Color2 value) {
		fillStyle = setIfChanged(fillStyle, value);
	}
	
	/**
	 * Copies every field directly, with no change notification. The points array is shared by
	 * reference, not duplicated.
	 */
	public void copyFrom(DrawingStyle style) {
		rotation = style.rotation;
		position = style.position;
		fillStyle = style.fillStyle;
		lineStyle = style.lineStyle;
		textStyle = style.textStyle;		
		shadowX = style.shadowX;
		shadowY = style.shadowY;
		points = style.points;		
		transparent = style.transparent;		
		active = style.active;
		borderWidth = style.borderWidth;		
	}

	public void setPosition(Anchor value) {
		if (position != value) {
			position = value;
			notifyChanged();
		}
	}
	
	/**
	 * Selects the drawing style of the graphics canvas and draws a
	 * rectangle with the specified dimensions.
	 */	
	public void drawRectangle(Graphics canvas, int left, int top, int right, int bottom) {
		drawWithStyle(canvas, Rectangle.fromBounds(left, top, right, bottom));
	}
	
	/**
	 * Selects the drawing style of the graphics canvas and draws a
	 * rectangle.
	 *
	 * @param canvas Graphics object for the drawing.
	 */
	public void drawWithStyle(Graphics canvas, Rectangle rectangle) {
		// Overwrites the canvas fill's style with this one before drawing, so the canvas keeps
		// these settings afterwards.
		canvas.getCurrentMarker().getStyle().copyFrom(this);		
		canvas.drawRectangle(rectangle);			
	}

	public void setTransparent(boolean transparent) {
		this.transparent = setIfChanged(this.transparent, transparent);
	}
	
	/**
	 * Unlike the other setters, this stores the array reference without comparing it or raising a
	 * change notification.
	 */
	public void setPoints(Point[] value) {
		points = value;
	}

	public Anchor getPosition() {
		return position;
	}

	public void setShadowX(int value) {
		shadowX = setIfChanged(shadowX, value);
	}

	public void setActive(boolean value) {
		active = setIfChanged(active, value);
	}
	
	public void setLineStyle(Color2 value) {
		if (lineStyle != value) {
			lineStyle = value;
			// Setting the line color also resets the transparent flag from that color's opacity. A
			// later setTransparent call therefore has to come after this one.
			transparent = !lineStyle.isOpaque();
			notifyChanged();
		}
	}
	
	public Color2 getFillStyle() {
		return fillStyle;
	}

	public void setTextStyle(Color2 value) {
		textStyle = setIfChanged(textStyle, value);
	}

	public void setShadowY(int value) {
		shadowY = setIfChanged(shadowY, value);
	}

	public boolean isTransparent() {
		return transparent;
	}

	public Color2 getLineStyle() {
		return lineStyle;
	}
	
	public Color2 getTextStyle() {
		return textStyle;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public int getShadowX() {
		return shadowX;
	}
	
	public int getShadowY() {
		return shadowY;
	}
}
