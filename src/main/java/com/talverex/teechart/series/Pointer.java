/*
 * Draws a series point symbol in the shape given by an AnchorPosition. drawPointer puts the
 * symbol's box in left/top/right/bottom from a centre and two radii, sets fill and brush through
 * applyStyle, then draws with depth-aware calls using the parent series' z values when flag is
 * true, or with flat 2D calls otherwise. drawAt and its variants supply the chart's graphics and
 * 3D setting; drawBox fits a symbol inside a given rectangle. Brush and pen are created on first
 * use, and the pen takes the parent's colour.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DrawingStyle;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

/** Draws the point symbol of a series in one of several shapes. */
public class Pointer extends ChartElement {

	private AnchorPosition style = AnchorPosition.RECTANGLE;

	protected boolean shading = true;

	private boolean bevelled = true;

	private boolean clippedFrame = true;

	protected boolean stroked;

	/**
	 * bottom, right, top and left hold the box from the latest drawPointer call; the triangle and
	 * cross helpers read them, so they mean something only during that call.
	 */
	protected transient int bottom;

	protected transient int right;

	private Brush brush;

	/**
	 * Half the symbol height in pixels; horizRadius is half the width.
	 */
	private int vertRadius = 4;

	protected transient int top;

	protected transient int left;

	private int horizRadius = 4;
	
	protected boolean rounded = true;

	private Marker pen;

	protected transient boolean initialized;

	/**
	 * May be null; then every margin is 0 and applyStyle sets only brush and marker.
	 */
	private transient SeriesAccess parent;

	private boolean visible = true;

	public Pointer(final Chart chart, final SeriesAccess s) {
		super(chart);
		// Runs before parent is assigned, so initialize cannot read the parent.
		initialize();
		parent = s;
	}

	/**
	 * radius is signed: TRIANGLE passes +indy, putting the apex above the centre and the base
	 * below; DOWN_TRIANGLE passes -indy, which flips them. Rounded draws a pyramid between the
	 * start and end z, otherwise a flat triangle at the start z.
	 */
	private void drawVerticalTriangle(Graphics g, int radius, int cenX, int cenY) {
		if (rounded) {
			g.pyramid(true, left, cenY - radius, right, cenY + radius,
					getMarginLeft(), getMarginRight(), bevelled);
		} else {
			Point[] pts = { new Point(left, cenY + radius),
					new Point(right, cenY + radius),
					new Point(cenX, cenY - radius) };
			g.drawTriangle(pts[0], pts[1], pts[2], getMarginLeft());
		}
	}

	private void drawCross(Graphics g, boolean shadow, int cenX, int cenY, Color2 icolor) {

		// shadow selects the lines that take the start z; both lines span the whole box through
		// the centre.
		if (shadow) {
			g.verticalLine(cenX, top, bottom + 1, getMarginLeft());
			g.horizontalLine(left, right + 1, cenY, getMarginLeft());
		} else {
			g.verticalLine(cenX, top, bottom + 1);
			g.horizontalLine(left, right + 1, cenY);
		}
	}

	private void drawDiagonalCross(Graphics g, boolean f6, Color2 cint1) {

		// Draws an X from corner to corner; f6 selects the lines that take the start z.
		if (f6) {
			g.line(left, top, right + 1, bottom + 1, getMarginLeft());
			g.line(right, top, left - 1, bottom + 1, getMarginLeft());
		} else {
			g.line(left, top, right + 1, bottom + 1);
			g.line(right, top, left - 1, bottom + 1);
		}
	}

	/**
	 * radius is signed: LEFT_TRIANGLE passes +indx, so the base sits at cenX + radius and the apex
	 * at cenX - radius, pointing left; RIGHT_TRIANGLE passes -indx and points right.
	 */
	private void drawHorizontalTriangle(Graphics g, int radius, int cenX, int cenY) {
		if (rounded) {
			g.pyramid(false, cenX + radius, top, cenX - radius, bottom,
					getMarginLeft(), getMarginRight(), bevelled);
		} else {
			Point[] pts = { new Point(cenX + radius, top),
					new Point(cenX + radius, bottom), new Point(cenX - radius, cenY) };
			g.drawTriangle(pts[0], pts[1], pts[2], getMarginLeft());
		}

	}

	public void drawAt(int x0, int y0, Color2 icolor1) {
		// Uses this pointer's radii and style and the chart's current 3D setting.
		drawPointer(chart.getGraphics(), chart.getAspect().isView3D(), x0, y0,
				horizRadius, vertRadius, icolor1, style);
	}

	public void drawAtWithStyle(int x0, int y0, Color2 icolor1,
			AnchorPosition aStyle) {

		drawPointer(chart.getGraphics(), chart.getAspect().isView3D(), x0, y0,
				horizRadius, vertRadius, icolor1, aStyle);
	}

	public void drawAtPoint(Point point, Color2 color) {
		drawAt(point.x, point.y, color);
	}

	public void drawAtPointWithStyle(Point point, Color2 color, AnchorPosition aStyle) {
		drawAtWithStyle(point.x, point.y, color, aStyle);
	}

	public void setColor(Color2 value) {
		// Goes through getPen, so the pen is created if it did not exist.
		getPen().setColor(value);
	}

	/**
	 * Always sets the graphics brush and marker to this pointer's. With a parent, fill colour is
	 * icolor, made transparent by the pen's transparency when it is above 0. When the parent is
	 * clipped, the brush takes ChartUtils.percentRect(icolor, 60), and if the pen's gradient is
	 * visible it runs from icolor through fixed middle and end colours.
	 */
	protected void applyStyle(Graphics g, Color2 icolor) {
		g.setBrush(getBrush());
		g.setMarker(getPen());
		if (parent != null) {
			if (getPen().getTransparency() > 0) {
				g.getFill().setTransparency(getPen().getTransparency());
				g.getFill().setColor(
						icolor.transparent(g.getFill().getTransparency()));
			} else {
				g.getFill().setColor(icolor);
			}

			if (parent.isClipped()) {
				g.getBrush().setColor(
						ChartUtils.percentRect(icolor, 60));
				if (getPen().isGradientVisible()) {
					g.getFill().getGradient().setStartColor(icolor);
					g.getFill().getGradient().setMiddleColor(Color2.GRADIENT_MIDDLE);
					g.getFill().getGradient().setEndColor(Color2.GRADIENT_END);
				}
			}
		}
	}

	protected void drawBox(Graphics g, Color2 color, Rectangle b, boolean small_thin) {
	
		applyStyle(g, color);
	
		// Radii are capped to fit b: a third of width and height when small_thin, otherwise half
		// plus one. E.g. b 30 by 20 with radii 4 keeps 4 and 4; small_thin with b 9 by 9 gives 3
		// and 3.
		int dcan = small_thin ? b.width / 3 : b.width / 2 + 1;
		int dp = small_thin ? b.height / 3 : b.height / 2 + 1;
	
		// Always draws flat, without depth.
		drawPointer(g, false, (b.left + b.getRight()) / 2,
				(b.top + b.getBottom()) / 2,
				Math.min(horizRadius, dcan),
				Math.min(vertRadius, dp), color, style);
	}

	/**
	 * Draws the pointer shape centred at (cenX, cenY); flag selects the
	 * depth-aware drawing calls.
	 */
	public void drawPointer(Graphics g, boolean flag, int cenX, int cenY,
			int indx, int indy, Color2 color, AnchorPosition astyle) {

		g.getFill().setTransparency(getPen().getTransparency());
		g.getFill().setColor(color.applyTransparency(g.getFill().getTransparency()));
		// E.g. centre (50,40), indx 4, indy 3 gives left 46, right 54, top 37, bottom 43.
		left = cenX - indx;
		right = cenX + indx;
		top = cenY - indy;
		bottom = cenY + indy;

		// Runs after the fill set-up above, so with a parent its fill colour replaces the one just
		// set.
		applyStyle(g, color);

		// A style that matches no branch draws nothing in either mode.
		if (flag) {
			if (astyle == AnchorPosition.RECTANGLE) {
				if (rounded) {
					g.cube(left, top, right, bottom, getMarginLeft(),
							getMarginRight(), bevelled);
				} else {
					g.rectangle(left, top, right + 1, bottom + 1,
							getMarginLeft());
				}
			} else if (astyle == AnchorPosition.CIRCLE) {
				// The sphere is used only when rounded and the graphics support it; its radius is
				// indx.
				if (rounded && g.supportsSphere()) {
					g.sphere(cenX, cenY, getMarginTop(), indx);
				} else {
					g.ellipse(left, top, right, bottom, getMarginLeft());
				}
			} else if (astyle == AnchorPosition.SPHERE) {
				Rectangle rect = Rectangle.fromBounds(left, top,
						right, bottom);
				g.shadedEllipse(rect, getMarginLeft(), false);
			} else if (astyle == AnchorPosition.POLISHED_SPHERE) {
				g.polishedEllipse(left, top, right, bottom, getMarginLeft(), true);
			} else if (astyle == AnchorPosition.TRIANGLE) {
				// The sign of the radius chooses the triangle's direction; see the helper methods.
				drawVerticalTriangle(g, indy, cenX, cenY);
			} else if (astyle == AnchorPosition.DOWN_TRIANGLE) {
				drawVerticalTriangle(g, -indy, cenX, cenY);
			} else if (astyle == AnchorPosition.LEFT_TRIANGLE) {
				drawHorizontalTriangle(g, indx, cenX, cenY);
			} else if (astyle == AnchorPosition.RIGHT_TRIANGLE) {
				drawHorizontalTriangle(g, -indx, cenX, cenY);
			} else if (astyle == AnchorPosition.CROSS) {
				drawCross(g, true, cenX, cenY, color);
			} else if (astyle == AnchorPosition.DIAG_CROSS) {
				drawDiagonalCross(g, true, color);
			} else if (astyle == AnchorPosition.STAR) {
				drawCross(g, true, cenX, cenY, color);
				drawDiagonalCross(g, true, color);
			} else if (astyle == AnchorPosition.DIAMOND) {
				Point leftPoint = new Point(left, cenY);
				Point topPoint = new Point(cenX, top);
				Point rightPoint = new Point(right, cenY);
				Point bottomPoint = new Point(cenX, bottom);
				g.polygon(getMarginLeft(), new Point[] { leftPoint, topPoint, rightPoint, bottomPoint });
			} else if (astyle == AnchorPosition.SMALL_DOT) {
				g.dot(cenX, cenY, getMarginTop(), color);
			}
		} else {
			if (astyle == AnchorPosition.RECTANGLE) {
				g.rectangle(left, top, right + 1, bottom + 1);
			} else if (astyle == AnchorPosition.CIRCLE) {
				g.ellipse(left, top, right, bottom);
			} else if (astyle == AnchorPosition.SPHERE) {
				g.shadedEllipse(left, top, right, bottom, true);
			} else if (astyle == AnchorPosition.POLISHED_SPHERE) {
				g.polishedEllipse(left, top, right, bottom, true);
			} else if (astyle == AnchorPosition.TRIANGLE) {
				// In flat mode each triangle is built straight from the box corners and centre
				// lines.
				Point[] points = new Point[3];
				points[0] = new Point(left, bottom);
				points[1] = new Point(right, bottom);
				points[2] = new Point(cenX, top);
				g.polygon(points);
			} else if (astyle == AnchorPosition.DOWN_TRIANGLE) {
				Point[] points = new Point[3];
				points[0] = new Point(left, top);
				points[1] = new Point(right, top);
				points[2] = new Point(cenX, bottom);
				g.polygon(points);
			} else if (astyle == AnchorPosition.LEFT_TRIANGLE) {
				Point[] points = new Point[3];
				points[0] = new Point(left, cenY);
				points[1] = new Point(right, top);
				points[2] = new Point(right, bottom);
				g.polygon(points);
			} else if (astyle == AnchorPosition.RIGHT_TRIANGLE) {
				Point[] points = new Point[3];
				points[0] = new Point(left, top);
				points[1] = new Point(left, bottom);
				points[2] = new Point(right, cenY);
				g.polygon(points);
			} else if (astyle == AnchorPosition.CROSS) {
				drawCross(g, false, cenX, cenY, color);
			} else if (astyle == AnchorPosition.DIAG_CROSS) {
				drawDiagonalCross(g, false, color);
			} else if (astyle == AnchorPosition.STAR) {
				drawCross(g, false, cenX, cenY, color);
				drawDiagonalCross(g, false, color);
			} else if (astyle == AnchorPosition.DIAMOND) {
				Point[] points = new Point[4];
				points[0] = new Point(left, cenY);
				points[1] = new Point(cenX, top);
				points[2] = new Point(right, cenY);
				points[3] = new Point(cenX, bottom);
				g.polygon(points);
			} else if (astyle == AnchorPosition.SMALL_DOT) {
				g.dot(cenX, cenY, getMarginTop(), color);
			}
		}
	}

	/**
	 * With shading and clippedFrame both on, raises data.min and data.max to at least horizRadius
	 * + 1; e.g. radius 4, min 2, max 10 gives min 5, max 10. adjustBounds does the same with
	 * vertRadius.
	 */
	protected void adjustSize(BoundsData data) {

		if (shading && clippedFrame) {
			int value = horizRadius + 1;
			data.min = Math.max(data.min, value);
			data.max = Math.max(data.max, value);
		}
	}

	public void setStyle(AnchorPosition value) {
		if (style != value) {
			style = value;
			notifyChanged();
		}
	}

	/**
	 * Pen and brush are assigned only when the source has them, which creates this pointer's own.
	 * visible and parent are not copied.
	 */
	public void copyFrom(Pointer another) {
		if (another.pen != null) {
			getPen().assign(another.pen);
		}

		if (another.brush != null) {
			getBrush().assign(another.brush);
		}

		style = another.style;
		vertRadius = another.vertRadius;
		horizRadius = another.horizRadius;
		bevelled = another.bevelled;
		rounded = another.rounded;
		
		clippedFrame = another.clippedFrame;
		shading = another.shading;
		stroked = another.stroked;
		initialized = another.initialized;
	}

	@Override
	public void setChart(Chart value) {
		// Passes the chart on only to a brush or pen that already exists.
		super.setChart(value);
		if (brush != null) {
			brush.setChart(value);
		}

		if (pen != null) {
			pen.setChart(value);
		}
	}

	public void setBevelled(boolean value) {
		bevelled = setIfChanged(bevelled, value);
	}

	protected void adjustBounds(BoundsData data) {
		if (shading && clippedFrame) {
			data.min = Math.max(data.min, vertRadius + 1);
			data.max = Math.max(data.max, vertRadius + 1);
		}
	}

	public void setShading(boolean value) {
		shading = setIfChanged(shading, value);
	}

	protected Object initialize() {
		initialized = true;
		return this;
	}

	public void setHorizRadius(int value) {
		horizRadius = setIfChanged(horizRadius, value);
	}

	public void setClipped(boolean value) {
		clippedFrame = setIfChanged(clippedFrame, value);
	}

	/**
	 * Sets shading to the same value as initialized and sends no change notice.
	 */
	void setInitialized(boolean value) {
		initialized = value;
		shading = value;
	}

	public void setVertRadius(int value) {
		vertRadius = setIfChanged(vertRadius, value);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	public boolean isBevelled() {
		return bevelled;
	}

	public boolean isRounded() {
		return rounded;
	}

	public boolean isShading() {
		return shading;
	}

	public int getHorizRadius() {
		return horizRadius;
	}

	public AnchorPosition getStyle() {
		return style;
	}

	public SeriesAccess getParent() {
		return this.parent;
	}

	public int getVertRadius() {
		return vertRadius;
	}

	public com.talverex.teechart.drawing.Gradient getShadowStyle() {

		return getPen().getGradient();
	}

	/**
	 * The three margins are the parent's start, middle and end z; each is 0 without a parent.
	 */
	public int getMarginLeft() {
		return this.parent != null ? this.parent.getStartZ() : 0;
	}
	
	public int getMarginTop() {
		return this.parent != null ? this.parent.getMiddleZ() : 0;
	}
	
	public int getMarginRight() {
		return this.parent != null ? this.parent.getEndZ() : 0;
	}

	public Color2 getPenColor() {
		return getPen().getColor();
	}

	/**
	 * Created on first use with the POINTER_PEN colour.
	 */
	public Brush getBrush() {
		if (brush == null) {
			brush = new Brush(chart, Color2.POINTER_PEN);
		}

		return brush;
	}

	/**
	 * The parent's colour is read only when the pen is created, so later changes to the parent's
	 * colour do not reach it.
	 */
	public Marker getPen() {
		if (pen == null) {
			pen = new Marker(chart);
			if (parent != null) {
				pen.setColor(parent.getColor());
			}

		}
		return pen;
	}
}
