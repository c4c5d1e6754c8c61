/*
 * Panel is a rectangular chart area with lazily built parts: a fill marker, a border brush, a
 * shadow and a decoration style. All of these are created on first access from the panel's current
 * chart, and setChart passes a new chart only to the parts that already exist. paint draws the
 * shadow first, then fills the area and frames it with the border. Position and size live in one
 * mutable Rectangle. Most setters go through setIfChanged or notifyChanged, but setWidth,
 * setHeight and setEnabled assign the field directly.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.BitmapSurface;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DrawingStyle;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;

public class Panel extends ChartElement {
	protected Brush border;

	protected Shadow shadow;

	protected ShapeStyle decoration;

	protected Rectangle bounds = new Rectangle();

	protected boolean visible = true;

	protected transient boolean enabled = true;

	protected int cornerRadius;
	
	protected boolean hidden;
	
	protected Marker brush;

	protected int marginX = 4;

	protected int marginY = 4;
	
	public Panel() {
		this((Chart)null);
	}	

	public Panel(Chart controller) {
		super(controller);
	}

	public void setCornerRadius(int value) {
		cornerRadius = setIfChanged(cornerRadius, value);
	}
	
	/**
	 * Copies only the parts the source has actually created, so copying never forces lazy creation
	 * in the source. Corner radius and margins are not copied, and a null source leaves this panel
	 * unchanged.
	 */
	public void copyFrom(Panel from) {
		if (from != null) {			
			if (from.decoration != null) {
				getDecoration().copyFrom(from.decoration);
			}
			if (from.brush!=null) {
				getBrush().assign(from.brush);
			}			
			// setBounds copies the four fields, so this panel never shares the source's Rectangle
			// instance.
			setBounds(from.bounds);	
			if (from.border != null) {
				getBorder().assign(from.border, from.border.getColor());
			}
			if (from.shadow != null) {
				getShadow().copyFrom(from.shadow);
			}
			setVisible(from.isVisible());
			setHidden(from.isHidden());
		}
	}
	
	public void setColor(Color2 c) {
		this.getBrush().setColor(c);
	}
	
	@Override
	public void setChart(Chart controller) {
		// Parts not yet created need nothing here, because the lazy getters build them with
		// whatever chart is current at that time.
		super.setChart(controller);
		if (border != null) {
			border.setChart(chart);
		}
		if (shadow != null) {
			shadow.setChart(chart);
		}
		if (brush != null) {
			brush.setChart(chart);
		}
		if (decoration != null) {
			decoration.setChart(chart);
		}
	}
	
	public void setVisible(boolean value) {
		visible=setIfChanged(visible, value);
	}

	public boolean isVisible() {
		return visible;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Copies the values field by field, so later changes to the caller's rectangle do not move the
	 * panel. No change notification is raised.
	 */
	public void setBounds(Rectangle value) {
		bounds.left = value.left;
		bounds.top = value.top;
		bounds.width = value.width;
		bounds.height = value.height;
	}
	
	public void paint(Graphics g, Rectangle clipRect) {
		// A hidden panel draws nothing at all, not even its shadow; visible is not checked here.
		if (!hidden) {
			if ((shadow != null) && (shadow.isShown())) {
				shadow.drawShadow(g, clipRect);
			}
			// The graphics brush and border are set before the shape is drawn. Calling getBrush
			// and getBorder here creates default ones if the panel has none yet.
			g.setBrush(getBrush());
			g.setBorder(getBorder());		
			// The decoration is drawn only in the square-corner branch; a panel with a positive
			// cornerRadius gets the rounded fill alone.
			if (cornerRadius > 0) {				
				g.roundRect(clipRect, cornerRadius, cornerRadius);
			} else {
				g.rectangle(clipRect);
				if (decoration != null)
					decoration.draw(g, clipRect);
			}
		} 	
	}
	
	/**
	 * Sets visible directly to the enabled value, bypassing setIfChanged, so disabling a panel
	 * hides it without a change notification.
	 */
	public void setEnabled(boolean value) {
		enabled = value;
		visible = enabled;
	}

	public ShapeStyle getDecoration() {
		if (decoration==null)
			decoration = new ShapeStyle(chart);
		return decoration;
	}

	public void setHidden(boolean value) {
		hidden = setIfChanged(hidden, value);
	}

	public boolean isHidden() {
		return hidden;
	}

	public Shadow getShadow() {
		if (shadow==null)
			shadow = new Shadow(chart);
		return shadow;
	}

	public Marker getBrush() {
		if (brush==null)
			brush=new Marker(chart);
		return brush;
	}

	public Brush getBorder() {
		if (border==null)
			border=new Brush(chart, Color2.DEFAULT_BORDER);
		return border;
	}

	public void setTop(int value) {
		bounds.top = setIfChanged(bounds.top, value);
	}

	public void setRight(int value) {
		// Moves only the right edge by recomputing the width from the current left; notifyChanged
		// fires only when the edge actually moves.
		if (bounds.getRight() != value) {
			bounds.setRight(value);
			notifyChanged();
		}	
	}

	public void setBottom(int value) {
		if (bounds.getBottom() != value) {
			bounds.setBottom(value);
			notifyChanged();
		}	
	}
	
	public int getLeft() {
		return bounds.left;
	}

	public int getTop() {
		return bounds.top;
	}

	public int getRight() {
		return bounds.getRight();
	}

	public int getHeight() {
		return bounds.height;
	}

	/**
	 * Plain assignment with no setIfChanged, so no change is signalled; setWidth below behaves the
	 * same way.
	 */
	public void setHeight(int value) {
		bounds.height=value;		
	}

	public int getWidth() {
		return bounds.width;
	}

	public void setWidth(int value) {
		bounds.width=value;		
	}

	public void setLeft(int value) {
		bounds.left = setIfChanged(bounds.left, value);
	}	
	
	public BitmapSurface getImage() {
		return getBrush().getSurface();
	}

	public DrawingStyle getPen() {
		return getBrush().getStyle();
	}

	public Color2 getColor() {
		return getBrush().getColor();
	}
	

	/**
	 * Space kept between the panel edge and the chart inside it, in pixels.
	 */
	public int getMarginX() {
		return marginX;
	}

	public void setMarginX(int value) {
		marginX = setIfChanged(marginX, value);
	}

	public int getMarginY() {
		return marginY;
	}

	public void setMarginY(int value) {
		marginY = setIfChanged(marginY, value);
	}

	/**
	 * Width of the panel frame line.
	 */
	public void setBorderWidth(int value) {
		getBorder().setWidth(value);
	}
}
