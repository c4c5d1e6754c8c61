/*
 * Draws a polar series: each point sits at an angle taken from its x value in degrees, at a
 * distance from the center proportional to its y value within the y axis range. recalcItem and
 * drawPoint build the outline in order, using lastX and lastY as the previous point, optionally
 * filling triangles toward the center and closing back to the first point. drawAllValues then
 * draws pointers over the outline. Grid rings, radial lines, angle labels and the chart's axes are
 * laid out about the center. Among polar series, only the first active one reserves label space
 * and draws the border.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

/**
 * Series whose points are placed by angle and radius on a circular grid.
 */
public class PolarAxis extends GalleryCircle {
    /**
     * Drawn over the outline by drawAllValues, and used by hitTest and the legend when shading is
     * on.
     */
    protected Pointer pointer;
    private Font labelFont;
    /**
     * Pen for the outer border drawn by drawCircleBorder.
     */
    private Brush gridPen;
    /**
     * Created lazily by getMarkerPen; it styles the outline and, when visible, lets hitTest match
     * outline segments.
     */
    private Brush markerPen;
    /** Fill of the area inside the joined points. */
    private Marker areaBrush;

    /**
     * Turns on angle labels around the rim; fireStartEvent also reserves space for them outside
     * the circle.
     */
    private boolean labelsVisible;
    /**
     * Also read by layoutLabels: labels then sit inside the circle, their alignment is swapped,
     * and no outer space is reserved.
     */
    private boolean reverseLabels;
    private boolean rotatedLabels;
    /**
     * Pixel position of the previous point; drawPoint compares against it and drawSegment starts
     * its triangle there.
     */
    private int lastX, lastY;

    /**
     * Affects only the label text in formatAngle, not where points are placed.
     */
    private boolean counterClockwise;
    /**
     * When true, drawPoint joins the last visible point back to index 0 and hitTest checks that
     * closing segment.
     */
    private boolean closeCircle;
    /**
     * With 0, rings are ellipses and all four axes are laid out. A positive count draws rings as
     * polygons with that many sides and lays out only the right axis.
     */
    protected int segments;
    /**
     * Decides how recalcItem, pointStyleAt and drawAllValues treat null points.
     */
    protected NullStyle drawStyle;

    /**
     * Optional per-point override of the pointer style, consulted by getStyleFor.
     */
    private transient PointModifier styleProvider;

    private Font axisFont;

    public PolarAxis() {
        this(null);
    }

    public PolarAxis(Chart c) {
        super(c);
        counterClockwise = false;
        closeCircle = true;
        this.labelsVisible = false;
        this.reverseLabels = false;
        this.rotatedLabels = false;
        this.segments = 0;

        drawStyle = NullStyle.IGNORE;

        this.pointer = new Pointer(this.chart, this);
        this.labelFont = new Font(this.chart);
        this.gridPen = new Brush(this.chart, Color2.DEFAULT_PEN);
    }

    /**
     * Draws one ring per y axis step, walking down from the top of the range. With round first
     * labels the walk starts at the largest whole multiple of the step at or below the maximum, so
     * max 95 and step 10 give 90, 80 and so on; otherwise it starts at the maximum itself.
     */
    private void drawGridCircles() {
        if (getYAxis().getGrid().getVisible()) {
            double increment;
            double angle;
            int i;
            double mystep;

            mystep = getYAxis().calcIncrement();
            if (mystep > 0) {

                applyAxisStyle(getYAxis());

                increment = getYAxis().getMaximum() / mystep;

                // Skips all rings when the start would not fit an int or the range would need
                // 10000 or more rings.
                if (Math.abs(increment) < Integer.MAX_VALUE
                        && Math.abs((getYAxis().getMaximum() - getYAxis().getMinimum())
                                / mystep) < 10000) {
                    if (getYAxis().getLabels().isRoundFirstLabel()) {
                        i = (int) increment;
                        angle = i * mystep;
                    } else
                        angle = getYAxis().getMaximum();

                    // With visible3, rings exactly at the maximum and minimum are included;
                    // otherwise both ends are excluded.
                    if (getYAxis().getLabels().visible3) {
                        while (angle > getYAxis().getMaximum())
                            angle = angle - mystep;

                        while (angle >= getYAxis().getMinimum()) {
                            drawGridValue(angle, getEndZ());
                            angle = angle - mystep;
                        }
                    } else {
                        while (angle >= getYAxis().getMaximum())
                            angle = angle - mystep;

                        while (angle > getYAxis().getMinimum()) {
                            drawGridValue(angle, getEndZ());
                            angle = angle - mystep;
                        }
                    }

                }

            }
        }
    }

    /**
     * Walks angles from 0 up to, but not including, 360 by the x axis increment, or by 10 when
     * that is not positive. At each stop it draws a label, numbered by count, and a radial line
     * from the center to the rim; an increment of 45 gives 8 stops.
     */
    private void drawAngleLabels() {
        // draw labels and radial grid lines
        double mystep;
        double angle;
        int count;

        if (getXAxis().getGrid().getVisible() || labelsVisible) {
            mystep = getXAxis().getIncrement();
            if (mystep <= 0.0)
                mystep = 10.0;

            angle = 0.0;
            count = 0;

            applyAxisStyle(getXAxis());

            while (angle < 360.0) {
                if (labelsVisible)
                    drawLabel(angle, count);

                if (getXAxis().getGrid().getVisible()) 
                {
                  Point pp = pointOnCircle(Math.PI / 180.0 * angle, this.getRadiusX(), this.getRadiusY());
                  chart.getGraphics().line(fitAspect(),pp,getEndZ());
                }
                angle = angle + mystep;
                count++;
            }
        }
    }

    /**
     * Draws labels and rings, then, when chart axes are visible, lays axes out as radii. The right
     * axis runs from the top of the circle to centerY using the left axis scale. With segments 0,
     * the left axis spans centerY to centerY plus radiusY, and the top and bottom axes span the
     * left and right halves of the horizontal diameter, also using the left axis scale.
     */
    private void drawAxesLines() {

    	drawAngleLabels();
        drawGridCircles();

        if (this.chart.getAxes().getVisible()) {
            if (this.chart.getAxes().getRight().getVisible()) {
                int myX = this.getCenterX() + this.chart.getAxes().getRight().getMargin();
                this.chart.getAxes().getRight().setLayout(myX,
                        this.chart.getAxes().getRight().getTitleSize() + myX, this.getCenterX(),
                        false, this.chart.getAxes().getLeft().getMinimum(), this
                                .chart.getAxes().getLeft().getMaximum(), this
                                .chart.getAxes().getLeft().getIncrement(),
                        (this.getCenterY() - this.getRadiusY()),
                        this.getCenterY());
            }

            if (this.segments == 0) {
                Axis axis = this.chart.getAxes().getLeft();

                if (axis.getVisible()) {
                    // The back grid line is hidden only around setLayout and is then shown again.
                    axis.hideBackLine = true;
                    axis.setLayout(this.getCenterX() - axis.getMargin(),
                            this.getCenterX() - axis.getMargin()
                                    - axis.getTitleSize(),
                            this.getCenterX(),
                            false, this.getCenterY(), this
                                    .getCenterY()
                                    + this.getRadiusY());
                    axis.hideBackLine = false;
                }

                if (this.chart.getAxes().getTop().getVisible()) {
                    this.chart.getAxes().getTop().hideBackLine = true;
                    this.chart.getAxes().getTop().setLayout(
                            this.getCenterY()
                                    - this.chart.getAxes().getTop().getMargin(), // startLabels
                            this.getCenterY()
                                    - this.chart.getAxes().getTop().getMargin()
                                    - this.chart.getAxes().getTop().getTitleSize(), //endLabels
                            this.getCenterY(), //midAxis
                            false, axis.getMinimum(), axis.getMaximum(), axis.getIncrement(), this
                                    .getCenterX()
                                    - this.getRadiusX(),
                            this.getCenterX());
                    this.chart.getAxes().getTop().hideBackLine = false;
                }

                if (this.chart.getAxes().getBottom().getVisible()) {
                    this.chart.getAxes().getBottom().setLayout(
                            this.getCenterY()
                                    + this.chart.getAxes().getBottom().getMargin(),
                            this.getCenterY()
                                    + this.chart.getAxes().getBottom().getMargin()
                                    + this.chart.getAxes().getBottom().getTitleSize(),
                            this.getCenterY(), false, axis.getMinimum(),
                            axis.getMaximum(), axis.getIncrement(), this
                                    .getCenterX(), this.getCenterX()
                                    + this.getRadiusX());
                }
            }
        }
    }


	/**
	 * Fills the circle with the effective color unless the series color is empty and no label
	 * format is set, then outlines it with the grid pen. The ring's half-sizes are half the series
	 * width and height, drawn at the end depth.
	 */
	private void drawCircleBorder() {
		// outer circle border and fill
		final Graphics g = this.chart.getGraphics();
		if (getColor().isEmpty() && getLabelFormat() == null)
			g.getFill().setVisible(false);
		else {
			g.getFill().setVisible(true);
			g.getFill().setSolid(true);
			
			g.getFill().setColor(getEffectiveColor());			
			g.getFill().setAnchor(getTextFormat().getAnchor());
		}

		g.setPen(getGridPen());
		drawRing(this.getWidth() / 2, this.getHeight() / 2, getEndZ());
	}

	/**
	 * Scales the y value's distance above the axis minimum to a share of radius and places it at
	 * the point's angle. With min 0, max 100, y 50 and radius 200 the point lies 100 pixels from
	 * the center. A zero range or a value below the minimum puts the point at the center.
	 */
	private Point valueToPoint(int index, double radius)

	{
		double range, angrad, values;

		Point p;
		range = getYAxis().getMaximum() - getYAxis().getMinimum();
		values = yValues.value[index] - getYAxis().getMinimum();
		p = new Point();
		if ((range == 0) || (values < 0)) {
			p.x = this.getCenterX();
			p.y = this.getCenterY();
		} else {
			values = (values * radius) / range;
			// getAngleRadians returns the raw x value, so this conversion treats x as degrees.
			angrad = Math.PI / 180.0 * getAngleRadians(index);

			p = pointOnCircle(angrad, values, values);

		}
		return p;
	}

	/**
	 * Fills the triangle between a rim segment and the center with the current brush, with the pen
	 * hidden so no edges show. Pen visibility and gradient are restored afterwards, so callers
	 * keep their pen settings.
	 */
	private void drawSpoke(int x0, int y0, int x1, int y1, int StyleSeries) {
		// filled triangle from the segment to the center, drawn without outline
		Gradient lastgradient;
		lastgradient = chart.getGraphics().getPen().getGradient();
		final boolean lastvisible = chart.getGraphics().getPen().getVisible();
		chart.getGraphics().getPen().setVisible(false);
		chart.getGraphics().drawTriangle(new Point(x0, y0), 
					new Point(x1, y1),
					new Point(this.getCenterX(), this.getCenterY()), StyleSeries);
		chart.getGraphics().getPen().setGradient(lastgradient);
		chart.getGraphics().getPen().setVisible(lastvisible);
	}

	/**
	 * Places an angle's label on the rim, or inside it when layoutLabels holds, then offsets and
	 * aligns it according to its angle.
	 */
	private void drawLabel(double angle, int index)

	{
		Graphics g = chart.getGraphics();
		g.setFont(labelFont);
		final int labelheight = g.getFontHeight();
		int xx = 0;
		int yy = 0;
		Point px;
		String text;
		int itw;

		if (angle >= 360)
			angle -= 360;

		text = formatAngle(angle, index);

		xx = this.getRadiusX();
		yy = this.getRadiusY();

		// Inside placement pulls the anchor in by the width of three spaces horizontally and by
		// the text height vertically.
		if (this.layoutLabels()) {
			// labels inside the circle: shrink the radius by the label size
			xx -= ChartUtils.roundToInt(g.textWidth("   "));
			yy -= ChartUtils.roundToInt(g.textHeight(text));

		}

		px = pointOnCircle(Math.PI / 180.0 * angle, xx, yy);

		// The anchor uses the unrotated angle; the offsets and alignment below use the angle with
		// the chart's rotation added.
		angle = angle + this.getRotation();
		double radians = Math.PI / 180.0 * angle;

		// Rotated labels are shifted by half the label height. The shift is reversed between 90
		// and 270 degrees, where the text is later turned a further 180 degrees.
		if (this.rotatedLabels) {
			if (angle > 90 && angle < 270) {
				px.x += (int) (labelheight*0.5 * Math.sin(Math.PI / 180.0 * angle));
				px.y += (int) (labelheight*0.5 * Math.cos(Math.PI / 180.0 * angle));

			} else {
				px.x -= (int) (labelheight*0.5 * Math.sin(radians));
				px.y -= (int) (labelheight*0.5 * Math.cos(radians));

			}
		}

		if (angle >= 360) {
			angle = angle - 360;
		}

		if (!(this.rotatedLabels)) {
			// At 0 and 180 the text is raised by half a line; strictly between 0 and 180 it is
			// raised by a full line.
			if ((angle == 0) || (angle == 180)) {
				px.y -= labelheight / 2;

			}

			else if (angle > 0 && angle < 180) {
				px.y -= labelheight;

			}

			// Text is centred at 90 and 270. Otherwise angles from 90 to 270 are right aligned and
			// the rest left aligned, and reverseLabels swaps the two.
			if ((angle == 90) || (angle == 270)) {
				g.setTextAlign(Alignment.CENTER);

			} else {
				if (this.reverseLabels) {
					if (angle > 90 && angle < 270)
					{
						g.setTextAlign(Alignment.LEFT);
					}
					else
					{
						g.setTextAlign(Alignment.RIGHT);
					}
				}

				else
				{
					if (angle > 90 && angle < 270) {
						g.setTextAlign(Alignment.RIGHT);

					} else {
						g.setTextAlign(Alignment.LEFT);

					}
				}
			}		

			// At exactly 0 the text moves right by half a digit width, and at exactly 180 it moves
			// left by the same amount.
			itw = ChartUtils.roundToInt(g.textWidth("0") / 2);
			if (angle == 0) {
				px.x += itw;
			}

			else if (angle == 180) {
				px.x -= itw;
			}

			g.textOut(px.x, px.y, getEndZ(), text);

		} else {

			// Rotated labels between 90 and 270 are right aligned and turned a further 180
			// degrees.
			if (angle > 90 && angle < 270) {
				g.setTextAlign(Alignment.RIGHT);
				angle = angle + 180;
			} else {
				g.setTextAlign(Alignment.LEFT);
			}
			g.textOut(px.x, px.y, getEndZ(), text, angle);
		}

	}

    /**
     * Draws a ring of half-width x and half-height y around the center, as an ellipse when
     * segments is 0. The last argument is passed straight to the canvas calls, and callers give it
     * a depth.
     */
    private void drawRing(int x, int y, int style) {
        if (segments == 0)
            chart.getGraphics().ellipse(this.getCenterX() - x, this.getCenterY() - y,
                    this.getCenterX() + x, this.getCenterY() + y, style);
        else {
            // A full turn divided by segments; the loop visits segments plus 1 vertices, so the
            // last coincides with the first and closes the polygon. With 6 segments the step is 60
            // degrees, and each edge is also filled toward the center when the canvas fill is
            // visible.
            final double delta = 6.283185307179586 / segments;

            Point last = pointOnCircle(0, x, y);
            chart.getGraphics().moveTo(last, style);

            for (int t = 0; t <= segments; t++) {
                Point p = pointOnCircle(t * delta, x, y);

                if (chart.getGraphics().getFill().isVisible())
                    drawSpoke(last.x, last.y, p.x, p.y, style);

                chart.getGraphics().lineTo(p, style);
                last = p;
            }
        }
    }

    /**
     * When the series brush is visible, sets the canvas brush to the point's color and fills the
     * triangle from the previous point to (x, y) and the center. It then reapplies the marker pen
     * for the outline line that follows.
     */
    private void drawSegment(int index, int x, int y) {
        if (getBrush().isVisible()) {
            chart.setBrushCanvas(getColor(index),
                    getBrush(), getBrush().getColor());

            drawSpoke(lastX, lastY, x, y, getStartZ());
            applyMarkerStyle(index);
        }
    }

    /**
     * Prepares the canvas for grid lines: no fill, the axis grid pen, and a default grid color
     * when that pen has none.
     */
    private void applyAxisStyle(Axis axis) {
        Graphics g = chart.getGraphics();

        g.getFill().setVisible(false);
        g.setPen(axis.getGrid());

        if (g.getPen().getColor().isEmpty())
            g.getPen().setColor(Color2.DEFAULT_GRID);
    }

    /**
     * Only in IGNORE mode are null points given pointers. There, a null point takes the palette's
     * default color for its index when isClipped() holds, and the series color otherwise.
     */
    private Color2 pointStyleAt(int index) {

        Color2 c = getColor(index);
        if (isNull(index) && drawStyle == NullStyle.IGNORE) {
            if (isClipped())
                c = chart.getGraphics3D().getDefaultColor(index);
            else
                c = getColor();
        }
        return c;

    }

    private void updatePoint(int index) {
        final int x = calcXPos(index);
        final int y = calcYPos(index);

        applyMarkerStyle(index);
        drawPoint(index, x, y);

        // Updated only after drawPoint, which reads lastX and lastY as the previous point.
        lastX = x;
        lastY = y;
    }

    /**
     * Index -1 comes from the legend and takes the series color. Otherwise an empty marker pen
     * color gives each segment its point's color. A hidden marker pen hides the canvas pen so no
     * outline is drawn.
     */
    private void applyMarkerStyle(int index) {
        if (getMarkerPen().getVisible()) {

            Color2 StyleColumn;
            if (index == -1)
                StyleColumn = getColor(); // by default
            else if (getMarkerPen().getColor().isEmpty())
                StyleColumn = getColor(index);
            else
                StyleColumn = getMarkerPen().getColor();

            chart.getGraphics().setPen(getMarkerPen());
            chart.getGraphics().getPen().setColor(StyleColumn);

        } else
            chart.getGraphics().getPen().setVisible(false);
    }

    /**
     * Created on first use, so this never returns null.
     */
    public  Marker getBrush()
    {
       if (areaBrush == null)
           areaBrush = new Marker(chart);
       return areaBrush; 
    }

    /**
     * Center point of the circle.
     */
    public Point fitAspect() {
        return new Point(this.getCenterX(), this.getCenterY());
    }

    /**
     * True when the angle labels are drawn inside the circle.
     */
    public boolean layoutLabels() {
        // Shares the reverseLabels flag, so reversed labels are always placed inside.
        return this.reverseLabels;
    }

    /**
     * The Pen used to draw the outer circle.
     */
    public Brush getGridPen() {
        return gridPen;
    }

    /**
     * True when the last point should be connected to the first.
     * 
     */

    public boolean getCloseCircle() {
        return this.closeCircle;
    }

    /**
     * Gets the markerPen.
     */
    public Brush getMarkerPen() {
        // Created on first use with the default pen color.
        if (this.markerPen == null)
            this.markerPen = new Brush(this.chart, Color2.DEFAULT_PEN);
        return markerPen;
    }

    /**
     * Tries the base test first, then walks the visible points. An exact pixel match returns the
     * point. With pointer shading on and a style other than NOTHING, a point within the pointer's
     * radii returns it and segments are not tested. Otherwise the segment from the previous point
     * is tested, and a hit returns the index that segment starts at.
     */
    @Override
    public int hitTest(int x, int y) {
        int itemIndex = super.hitTest(x, y);
        if (itemIndex == -1 && firstVisible > -1 && lastVisible > -1) {
            // Segment tests use the mouse point mapped back to 2D at the start depth, while the
            // exact and pointer tests compare raw coordinates.
            Point mouseP = new Point(x, y);
            Point left = new Point(0, 0);
            Point right = new Point(0, 0);

            // untransform mouse point
            if (chart != null)
                mouseP = chart.getGraphics().calc2DPoint(x, y, getStartZ());

            for (int i = this.firstVisible; i <= this.lastVisible; i++) 
            {
                    right.x = this.calcXPos(i); // get the new x
                    right.y = this.calcYPos(i); // get the new y

                    // check for exact match on points.
                    if (right.x == x && right.y == y)
                    {
                        return i;
                    }
                    if (this.getPointer().isShading() && !(this.getPointer().getStyle() == AnchorPosition.NOTHING) )
                    {
                        if (Math.abs(right.x - x) < this.getPointer().getHorizRadius()
                                && Math.abs(right.y - y) < this
                                        .getPointer().getVertRadius())
                        {
                            return i;
                        }
                    }
	                else if (i > this.firstVisible && this.isNearSegment(mouseP, right, left)) {
	                    // left index
	                    return i - 1;
	                }

                    // keep a copy of the previous point
                    left.x = right.x;
                    left.y = right.y;
            }

            // With closeCircle, the segment from the last visible point back to the first is
            // tested last and returns lastVisible.
            if (itemIndex == -1 && this.getCloseCircle()
                    && (this.lastVisible > this.firstVisible)) {
                // left point
                left.x = this.calcXPos(
                        this.firstVisible);
                left.y = this.calcYPos(
                        this.firstVisible);

                if (this.isNearSegment(mouseP, right, left)) {

                    return this.lastVisible;
                }
            }

        }

        return itemIndex;

    }

    protected AnchorPosition getStyleFor(int index, AnchorPosition def) {
        if (styleProvider != null)
            return styleProvider.getPointerStyle(this, index, def);
        else
            return def;
    }

    /**
     * With counterClockwise the label reads 360 minus the angle, and 360 is shown as 0. For
     * example, 90 becomes "270.0" followed by the translated degree symbol, since Double.toString
     * keeps a decimal part.
     */
    protected String formatAngle(double value, int index) {

        if (counterClockwise)
            value = 360.0 - value;

        if (value == 360.0)
            value = 0.0;

        return Double.toString(value) + Messages.translate("POLAR_DEGREE_SYMBOL");
    }

    /**
     * Sets the x axis increment, which drawAngleLabels uses as the step between angle labels. Axes
     * are created first if missing, and nothing happens without a chart.
     */
    public void setRadius(final double radius) {
        if (this.chart != null) {
            if (getXAxis() == null)
                updateAxes();
            getXAxis().setIncrement(radius);
        }

    }

    /**
     * The first visible point only moves the pen. A later point on a new pixel gets a filled
     * triangle and a line from the previous point; a point on the same pixel draws nothing.
     */
    protected void drawPoint(int pointIndex, int x, int y) {

        Graphics g = this.chart.getGraphics();

        if (pointIndex == this.firstVisible) {
            g.moveTo(x, y, getStartZ()); // first point
        } else {
            if (x != this.lastX || y != this.lastY) {
                // fill the segment
                this.drawSegment(pointIndex, x, y);

                // line to the point
                g.lineTo(x, y, getStartZ());
            }

            // On the last visible point with closeCircle set, the outline is closed to index 0
            // rather than to firstVisible.
            if (pointIndex == this.lastVisible && this.closeCircle) {
                // Close the circle
                if (this.isClipped() && this.getBrush().isVisible())
                    this.getMarkerPen().setColor(
                            this.getColor(0));

                // lastX and lastY move to this point so the closing triangle starts here;
                // updatePoint sets them again afterwards.
                lastX = x;
                lastY = y;

                // the first point closes the circle
                x = this.calcXPos(0);
                y = this.calcYPos(0);

                this.drawSegment(pointIndex, x, y); // last segment.
                g.lineTo(x, y, getStartZ()); // closing line.
            }
        }
    }

    /**
     * Passes the mark position, offset by the axis data, to the base drawing.
     */
    @Override
    protected void drawMarkLabel(int pointIndex, String title,
            MarkPosition position) {
        super.drawMarkLabel(pointIndex, title, this.getAxisData()
                .offsetItem(position));
    }

    /**
     * Keeps the marker pen's color in step with the series color.
     */
    @Override
    public void setColor(Color2 color) {
        super.setColor(color);
        this.getMarkerPen().setColor(color);
    }

    /**
     * The legend symbol is a horizontal line through the mark when the marker pen is visible, plus
     * a pointer box when shading is on. The base marker is drawn only when neither applies.
     */
    @Override
    protected void drawMarker(Graphics g, int pointIndex, Rectangle mark) {
        if (this.getMarkerPen().getVisible()) {
            applyMarkerStyle(pointIndex);
            g.horizontalLine(mark.left,
                    mark.getRight(), (mark.top + mark.getBottom()) / 2);
        }
        if (this.pointer.isShading()) {
            Color2 color = (pointIndex == -1) ? this.getColor()
                    : this.getColor(pointIndex);

            this.pointer.drawBox(g, color,
                    mark, this.getMarkerPen().getVisible());
        } else if (!this.getMarkerPen().getVisible()) {
            super.drawMarker(g, pointIndex, mark);
        }
    }

    /**
     * Passes the new chart on to the pointer and to any pens and fonts already created, and turns
     * off the chart's 3D view.
     */
    @Override
    public void setChart(final Chart c)
     {
        super.setChart(c);

        if (this.pointer != null)
            this.pointer.setChart(this.chart);

        if (this.chart != null) {
            if (this.chart.getAspect() != null)
                chart.getAspect().setView3D(false);
        }

        if (this.axisFont != null)
            this.axisFont.setChart(this.chart);

        if (this.markerPen != null)
            this.markerPen.setChart(this.chart);

        if (this.gridPen != null)
            this.gridPen.setChart(this.chart);

        if (this.labelFont != null)
            this.labelFont.setChart(this.chart);
    }

    /**
     * A hit means the visible brush's area between the two points contains the mouse, or the
     * visible marker pen's line between them passes through it with zero tolerance.
     */
    protected boolean isNearSegment(Point mouseP, Point left, Point right) {
        return (this.getBrush().isVisible() && AbstractCanvas
                .isNearQuad(mouseP, left.x, left.y,
                        right.x, right.y)
                || (this.getMarkerPen().getVisible() && AbstractCanvas
                        .isNearSegment(mouseP, left, right, 0)));
    }

    /**
     * Maps value to its share of the y range and draws a ring with that share of each radius. With
     * min 0, max 100, value 25 and radiusX 200, the horizontal half-size is 50; a zero range draws
     * nothing.
     */
    public void drawGridValue(double value, int style) {
        double range = getYAxis().getMaximum() - getYAxis().getMinimum();
        if (range != 0) {
            value = (value - getYAxis().getMinimum()) / range;

            this.drawRing(ChartUtils.roundToInt(this.getRadiusX()
                    * value), ChartUtils.roundToInt(value * this.getRadiusY()), style);
        }
    }

    /**
     * Pointers are drawn after the base pass, over the lines and fills; null points get pointers
     * only in IGNORE mode.
     */
    @Override
    protected void drawAllValues() {
        super.drawAllValues();

        if (this.pointer.isShading()) {
            Color2 color;
            Graphics g = this.chart.getGraphics();

            for (int i = this.firstVisible; i <= this.lastVisible; i++) {
                if (this.drawStyle == NullStyle.IGNORE || !isNull(i)) {
                    color = this.pointStyleAt(i);
                    this.pointer.applyStyle(g, color);
                    AnchorPosition style = this.getStyleFor(i, this.pointer
                            .getStyle());
                    
                    this.pointer.drawAtWithStyle(this.calcXPos(i), this.calcYPos(i),
                            color, style);
                }
            }
        }
    }

    /**
     * In IGNORE mode every point is drawn, null or not. Otherwise a null point draws nothing.
     * Under DONT_PAINT the pen and lastX, lastY jump to the next point, wrapping to 0 after the
     * last, so drawPoint then finds that point on the same pixel and draws no segment into it.
     * Under other modes the next point joins the last non-null one.
     */
    @Override
    public void recalcItem(int index) {
        if (this.drawStyle == NullStyle.IGNORE)
            this.updatePoint(index);
        else if (isNull(index)) {
            if (this.drawStyle == NullStyle.DONT_PAINT) {
                int next = index + 1;
                if (next == this.getCount())
                    next = 0;
                this.lastX = this.calcXPos(next);
                this.lastY = this.calcYPos(next);
                this.chart.getGraphics().moveTo(this.lastX, this.lastY,
                        this.getStartZ());
            }
        } else
            this.updatePoint(index);
    }

    public void setLabelsVisible(boolean value) {

        labelsVisible = setIfChanged(labelsVisible, value);
    }


    /**
     * Returns the x value unchanged; valueToPoint treats it as degrees.
     */
    protected double getAngleRadians(int i) {
        return xValues.value[i];
    }

    /**
     * Each coordinate is computed against its own radius, so the X and Y distances scale
     * separately and the circle becomes an ellipse when radiusX and radiusY differ.
     */
    @Override
    public int calcXPos(int ValueIndex) {
        Point p = valueToPoint(ValueIndex, this.getRadiusX());
        return p.x;
    }

    @Override
    public int calcYPos(int ValueIndex) {
        Point p = valueToPoint(ValueIndex, this.getRadiusY());
        return p.y;
    }



	/**
	 * When axes are not drawn behind, only a polar series with no polar series after it in the
	 * chart draws the axes lines, so they are drawn once; this check does not consider whether
	 * those series are active.
	 */
	@Override
	protected void fireEndEvent() {
		if (!this.chart.getAxes().getDrawBehind()) {
			int t = chart.indexOf(this) + 1;
			boolean found = false;

			while ((t < this.chart.getSeriesCount())
					&& (!found)) {
				if (this.chart.getSeries(t) instanceof PolarAxis)
					found = true;

				t++;
			}

			if (!found)
				this.drawAxesLines();
		}

		super.fireEndEvent();

	}

	/**
	 * Both loops stop at this series and set found when an active polar series comes before it, so
	 * only the first active polar series acts.
	 */
	@Override
	protected void fireStartEvent()
	{
        boolean found = false;

        for (int t = 0; t < this.chart.getSeriesCount(); t++) {
            if (this.chart.getSeries(t).isActive()
                    && this.chart.getSeries(t) instanceof PolarAxis) {
                if (this.chart.getSeries(t) == this) {
                    // Outer labels need room: the rectangle shrinks by the font height plus 2 at
                    // top and bottom, and by the width of "360" at left and right. With a 12-pixel
                    // font the top moves down 14 and the height drops by 28.
                    if ( (!found) && this.labelsVisible
                            && (!this.reverseLabels)) {
                        this.chart.getGraphics().setFont(this.labelFont);
                        int offset = this.chart.getGraphics().getFontHeight() + 2;

                        new Rectangle();
                        final Rectangle cRect = this.chart.getChartRect();
                        cRect.top += offset;
                        cRect.height -= offset * 2;

                        offset = ChartUtils.roundToInt(this.chart.getGraphics()
								.textWidth("360"));

                        cRect.left += offset;
                        cRect.width -= offset * 2;

                        this.chart.setChartRect(cRect);
                    }
                    break;
                }
                found = true;
            }
        }

        // The base start event runs after the rectangle change and before the border is drawn.
        super.fireStartEvent();

        found = false;
        
        for (int t = 0; t < this.chart.getSeriesCount(); t++) {
            if (this.chart.getSeries(t).isActive()
                    && this.chart.getSeries(t) instanceof PolarAxis) {
                if (this.chart.getSeries(t) == this) {
                    // if it is the first
                    if (!found) {
                        // Border and, when axes are drawn behind, axes lines are drawn here,
                        // during the start event.
                        this.drawCircleBorder();
                        
                        if(this.chart.getAxes().getDrawBehind())
                            this.drawAxesLines();
                    }
                    break;
                }
                found = true;
            }
        }

	}

    public Pointer getPointer() {
        return this.pointer;
    }
}
