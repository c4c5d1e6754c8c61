package com.talverex.teechart.tools;

import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;

/**
 * LineHandle is a handle or point that is used to pick up lines that have been drawn or to access the begin and end of
 * the line. This is necessary to make edits on the line.
 */
public class LineHandle {
	protected Brush style;
	protected transient LineMode mode;

	/**
	 * Start position of the handle.
	 */
	protected transient DoublePoint startPos = new DoublePoint();

	/**
	 * End position of the handle.
	 */
	protected transient DoublePoint endPos = new DoublePoint();
	private DrawLineTool owner;

	/**
	 * Constructor.
	 */
	public LineHandle() {
		this((DrawLineTool) null);
	}

	/**
	 * Constructor.
	 *
	 * @param drawLineTool
	 */
	public LineHandle(DrawLineTool drawLineTool) {
		// Without an owner the handle stays out of any list, and the calls that reach owner, such
		// as getStartRect, paint and redraw, need one.
		owner = drawLineTool;
		if (owner != null) {
			setStyle(owner.getDrawingStyle());
			owner.getHandles().addHandle(this);
		}
	}

	private static Rectangle toRect (Point p) {
		// 6x6 square centred on the point, e.g. (100,50) gives x 97, y 47, width 6, height 6.
		return new Rectangle(p.x - 3, p.y - 3, 6, 6);
	}

	/**
	 * Current handle mode.
	 *
	 * @return a Mode for this handle.
	 */
	public LineMode getMode() {
		return this.mode;
	}


	/**
	 * Sets the style of this Handle
	 *
	 * @param value the Brush object used for this handle.
	 */
	public void setStyle(Brush value) {
		style = value;
	}

	/**
	 * Paint this handle using the given Graphics object.
	 *
	 * @param g
	 */
	public void paint(Graphics g) {
		// The pen and brush state is saved here and restored below, so the caller's canvas is left
		// as it was.
		boolean vis = g.getPen().isVisible();
		boolean vis2 = g.getFill().isVisible();
		boolean tra = g.getPen().isTransparent();
		Color2 colAux = g.getPen().getColor();
		g.getPen().setVisible(true);
		g.getPen().setTransparent(true);
		g.getPen().setColor((this.owner.chart.getPanel().getColor() == Color2.BLACK) ?
				Color2.WHITE : Color2.BLACK);
		g.getFill().setVisible(false);
		g.rectangle(getEndRect(), 0);
		g.rectangle(getStartRect(), 0);
		g.getPen().setVisible(vis);
		g.getPen().setTransparent(tra);
		g.getPen().setColor(colAux);
		g.getFill().setVisible(vis2);
	}

	/**
	 * Return the points of the start handle as a Rectangle.
	 */
	public Rectangle getStartRect() {
		return toRect((this.owner.toPixel(startPos)));
	}

	/**
	 * Return the points of the end handle as a Rectangle
	 */
	public Rectangle getEndRect() {
		return toRect(this.owner.toPixel(endPos));
	}

	/**
	 * Forces redrawing of this handle.
	 */
	public void redraw() {
		this.paint(this.owner.chart.getCanvas());
	}

	/**
	 * @return a Brush object representing the style or creates it new if is null.
	 */
	public Brush getStyle() {
		// Created lazily from the owner's chart, so an owner is needed the first time.
		if (null == style) {
			style = new Brush(this.owner.getChart(), Color2.BLACK);
		}
		return style;
	}
}
