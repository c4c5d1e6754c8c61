/*
 * Draws one shape spanning two stored points, with lines of text inside it. The constructor seeds
 * the points (0,0) and (100,100) when a chart is given. recalcItem acts only for index 0 of
 * exactly two items: it turns the points into a rectangle through getBounds and
 * getNormalizedBounds, draws the current pointer style with drawPointer, then the text with
 * drawLabels. One ChartTextLabel holds the border, brush, fill, font, text lines and visibility
 * that the getters hand out. hitTest checks the same rectangle against the style's geometry.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.VerticalAlign;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.DrawingStyle;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

/**
 * Series that draws a single shape between two points, with optional lines of text.
 */
public class GalleryShapeSeries extends Series2 {

	/**
	 * Defaults used until setStyle or setPreset change them: a frame shape placed by its first
	 * two points, with labels centred both ways.
	 */
	private PointerStyle pointerStyle = PointerStyle.Frame;
	/**
	 * Read by getBounds: Points uses the two points' screen positions as corners, Bounds uses the
	 * raw values, and any other mode adds the second point's values to the first point's position
	 * as a size.
	 */
	private PointsMode pointsMode = PointsMode.Points;
	private LabelAlign labelAlign = LabelAlign.Center;
	private LabelHAlign labelHAlign = LabelHAlign.Center;

	/**
	 * Source of the pen, brush, fill, font, text lines and visibility used for drawing; setChart
	 * keeps its chart in step with the series.
	 */
	private ChartTextLabel labels;

	public GalleryShapeSeries() {
		this((Chart)null);
	}

	public GalleryShapeSeries(Chart parent) {
		super(parent);

		labels = new ChartTextLabel(parent);
		// Without a chart no points are added, so recalcItem draws nothing until there are two.
		resetPoints();
	}

	private void resetPoints() {
		if (chart != null) {
			addPointValues(0.0, 0.0);
			addPointValues(100.0, 100.0);
		}
	}

	@Override
	public boolean isLinked() {
	    return false;
	}

	private Rectangle getBounds() {
		int sx, sy, fx, fy;

		// In Bounds mode the values are used as pixels: sx and sy are the first point's X and Y,
		// fx and fy the second's.
		if (pointsMode == PointsMode.Bounds) {
		    sx = (int) getStartX();
		    sy = (int) getEndX();
		    fx = (int) getStartY();
		    fy = (int) getEndY();
		} else {
		    if (pointsMode == PointsMode.Points) {
		        sx = calcXPos(0);
		        sy = calcYPos(0);
		        fx = calcXPos(1);
		        fy = calcYPos(1);
		    } else {
		        // First point's screen position plus the second point's values: (50, 80) with
		        // values 30 and 20 spans to (80, 100).
		        sx = calcXPos(0);
		        sy = calcYPos(0);
		        fx = sx + (int) getStartY();
		        fy = sy + (int) getEndY();
		    }
		}

		// getNormalizedBounds flips inverted results; hitTest and the Rect style use this one
		// unflipped.
		return Rectangle.fromBounds(sx, sy, fx, fy);
	}

	private Rectangle getNormalizedBounds() {
        Rectangle r = getBounds();

        // A zero height or width becomes 1, and an inverted side is flipped: top 100 with height
        // -40 becomes top 60 with height 40.
        if (r.top == r.getBottom())
            r.height = 1;
        else
            if (r.top > r.getBottom()) {
                int h = r.height;
                r.top = r.getBottom();
                r.height = -h;
            }

        if (r.left == r.getRight())
            r.width = 1;
        else
            if (r.left > r.getRight()) {
                int w =r. width;
                r.left = r.getRight();
                r.width = -w;
            }

        return r;
    }

    @Override
    public String getName() {
        return Messages.translate("GalleryShape");
    }

    public boolean isCompatible(Series2 series) {
        return series instanceof GalleryShapeSeries;
    }

    /**
     * StartX and StartY read the X values of points 0 and 1, EndX and EndY their Y values; each
     * needs two points.
     */
    public double getStartX() {
        return xValues.value[0];
    }

    public double getStartY() {
        return xValues.value[1];
    }

    public double getEndX() {
        return yValues.value[0];
    }

    public double getEndY() {
        return yValues.value[1];
    }

    private void drawLabels(Rectangle r) {
        Graphics g = chart.getGraphics();

        // Takes one line's height as that of "H" in the label font and stacks every line that
        // high.
        if (getLabels().length > 0) {
            g.setFont(getHelper().getTextFont());
            int h = ChartUtils.roundToInt(g.textHeight(getFont(), "H"));
            int pos;

            Point med = r.getCenter();

            // Top starts at the rectangle's top, Bottom so the last line ends at its bottom,
            // Center at the middle less half the block: 3 lines of 14 around y 100 start at 79.
            if (labelAlign == LabelAlign.Top)
                pos = r.getTop();
            else {
                if (labelAlign == LabelAlign.Center)
                    pos = med.y - ChartUtils.roundToInt(getLabels().length * h / 2.0);
                else
                    pos = r.getBottom() - getLabels().length * h;
            }

            for (int t = 0; t < getLabels().length; ++t) {

                int posX;
                int wid = g.textWidth(getLabel2(t));

                // Left and right alignment keep pen width + 4 from the edge: pen 2 and left 10 put
                // the text at 16.
                if (labelHAlign == LabelHAlign.Center)
                    posX = med.x - wid / 2;
                else {
                    if (labelHAlign == LabelHAlign.Left)
                        posX = r.getLeft() + getPen().getWidth() + 4;
                    else
                        posX = r.getRight() - getPen().getWidth() - wid - 4;
                }

                // Bounds mode draws flat text; other modes draw it at the start depth.
                if (getMode() == PointsMode.Bounds)
                    g.drawText(posX, pos, getLabel2(t));
                else
                    g.drawText(posX, pos, getStartZ(), getLabel2(t));

                pos += h;
            }
        }
    }

    /**
     * Reads the lines directly; getLabels replaces missing lines with an empty array, and
     * drawLabels calls it before this.
     */
    public String getLabel2(int index) {
        return labels.getLines()[index];
    }

    /**
     * Draws the two diagonals of a box, the second with top and bottom swapped.
     */
    private static void drawOutline(Graphics g, Rectangle rect) {
        // Each line overshoots its far corner by one pixel, the second ending at top - 1.
        g.drawPolygon(new Point[] { new Point(rect.left, rect.top), new Point(rect.getRight() + 1, rect.getBottom() + 1) });

        g.drawPolygon(new Point[] { new Point(rect.left, rect.getBottom()), new Point(rect.getRight() + 1, rect.top - 1) });
    }

    private void drawPointer(Graphics g, boolean customPen, Rectangle r) {
        // When the series is hidden, the pen is made invisible and no brush or width is set;
        // otherwise the brush and pen width come from the series.
        g.setPen(getPen());

        if (isHidden())
            g.getPen().setVisible(false);
        else {
            g.setBrush(getBrush());
            g.getPen().setWidth(getPen().getWidth());
        }

        Point med = r.getCenter();

        // customPen is the 3D flag from recalcItem: this branch draws at middle, start or end
        // depth, the other one flat.
        if (customPen) {
            // Label and Frame fill through drawHighlight before their outline. drawHighlight turns
            // the fill off after filling.
            if (pointerStyle == PointerStyle.Label) {
                drawHighlight(customPen, r);
                g.rectangle(r, getMiddleZ());
            }
            else if (pointerStyle == PointerStyle.Frame) {
                drawHighlight(customPen, r);
                g.drawRoundRect(r, getMiddleZ());
            }
            else if (pointerStyle == PointerStyle.VerticalLine)
                g.verticalLine(med.x, r.top, r.getBottom(), getMiddleZ());
            else if (pointerStyle == PointerStyle.HorizontalLine)	
                g.horizontalLine(r.left, r.getRight(), med.y, getMiddleZ());
            else if (pointerStyle == PointerStyle.TriangleDown)
                g.drawTriangle(new Point(r.left, r.getBottom()), new Point(med.x, r.top), new Point(r.getRight(), r.getBottom()), getMiddleZ());
            else if (pointerStyle == PointerStyle.TriangleUp)
                g.drawTriangle(new Point(r.left, r.top), new Point(med.x, r.getBottom()), new Point(r.getRight(), r.top), getMiddleZ());
            else if (pointerStyle == PointerStyle.Rect)
                g.rectangle(r.left, r.top, r.getRight(), r.getBottom(), getMiddleZ());
            else if (pointerStyle == PointerStyle.Diamond) {
                g.drawQuadrilateral(new Point(r.left, med.y), new Point(med.x, r.top),
                        new Point(r.getRight(), med.y), new Point(med.x, r.getBottom()), getMiddleZ());
            }
            else if (pointerStyle == PointerStyle.Cylinder)
                g.cylinder(true, r, getStartZ(), getEndZ(), !isHidden());
            else if (pointerStyle == PointerStyle.Cross)
                drawCross(g, r);
            else if (pointerStyle == PointerStyle.Box)
                drawBox(g, r);
            else if (pointerStyle == PointerStyle.CrossBox) {
                drawCross(g, r);
                drawBox(g, r);
            }
            else if (pointerStyle == PointerStyle.Cone)
                g.cylinder(true, r, getStartZ(), getEndZ(), !isHidden(), 0);
            else if (pointerStyle == PointerStyle.Pyramid)
                g.pyramid(true, r.left, r.getBottom(), r.getRight(), r.top, getStartZ(), getEndZ(), !isHidden());
        } else {
            // In 2D a Label aligned Top becomes a shadow rectangle 12 smaller each way with shadow
            // 12; otherwise it is filled by drawHighlight, then drawn through drawRectangle with
            // right + 1 and bottom + 1.
            if (pointerStyle == PointerStyle.Label) {

                if (getHelper().getVerticalAlign() == VerticalAlign.Top)
                    g.drawShadowRect(new Rectangle(r.getLeft(), r.getTop(), r.width - 12, r.height - 12), 12, false);
                else {
                    drawHighlight(customPen, r);
                    g.drawRectangle(r.left, r.top, r.getRight() + 1, r.getBottom() + 1);
                }

            } else {
                // Flat styles share shapes: Cone draws like TriangleDown, Pyramid like TriangleUp,
                // and Cylinder as a plain rectangle.
                if (pointerStyle == PointerStyle.Frame) {
                    drawHighlight(customPen, r);
                    g.ellipse(r);
                }
                else
                    if (pointerStyle == PointerStyle.VerticalLine)
                        g.drawVerticalLine(med.x, r.top, r.getBottom());
                    else
                        if (pointerStyle == PointerStyle.HorizontalLine)
                            g.drawHorizontalLine(r.left, r.getRight() + 1, med.y);
                        else
                            if ((pointerStyle == PointerStyle.TriangleDown) | (pointerStyle == PointerStyle.Cone)) {
                                Point[] po = new Point[] { new Point(r.left, r.getBottom()), new Point(med.x, r.top), new Point(r.getRight(), r.getBottom()) };
                                g.drawPolygon(po);
                            } else if ((pointerStyle == PointerStyle.TriangleUp) | (pointerStyle == PointerStyle.Pyramid)) {
                                Point[] po = new Point[] { new Point(r.left, r.top), new Point(med.x, r.getBottom()), new Point(r.getRight(), r.top) };
                                g.drawPolygon(po);
                            }
                            else
                                if (pointerStyle == PointerStyle.Rect)
                                    g.drawRect(r.left, r.top, r.getRight(), r.getBottom());
                                else
                                    if (pointerStyle == PointerStyle.Diamond) {
                                        Point[] po = new Point[] { new Point(r.left, med.y), new Point(med.x, r.top), new Point(r.getRight(), med.y), new Point(med.x, r.getBottom()) };
                                        g.drawPolygon(po);
                                    }
                                    else
                                        if (pointerStyle == PointerStyle.Cylinder)
                                            g.drawRectangle(r);
                                        else
                                            if (pointerStyle == PointerStyle.Cross)
                                                drawCrossLines(g, r);
                                            else
                                                if (pointerStyle == PointerStyle.Box)
                                                    drawOutline(g, r);
                                                else
                                                    if (pointerStyle == PointerStyle.CrossBox) {
                                                        drawCrossLines(g, r);
                                                        drawOutline(g, r);
                                                    }
            }
        }
    }

    /**
     * Fills only when the series is visible and the fill active; in 3D the rectangle is first
     * projected at the middle depth. Frame fills clipped to that rectangle and restores the clip
     * right after.
     */
    private void drawHighlight(boolean customPen, Rectangle r) {

        if (!isHidden() && getFill().isActive()) {
            if (customPen)
                r = chart.getGraphics().calcRect3D(r, getMiddleZ());

            if (pointerStyle == PointerStyle.Frame)
                chart.getGraphics().setClip(r);

            getFill().drawWithStyle(chart.getGraphics(), r);

            if (pointerStyle == PointerStyle.Frame)
                chart.getGraphics().restoreClip();

            chart.getGraphics().getFill().setVisible(false);

        }
    }

    /**
     * Like drawOutline, but at the middle depth, the second line having top and bottom
     * swapped.
     */
    private void drawBox(Graphics g, Rectangle r) {
        g.line(r.left, r.top, r.getRight(), r.getBottom(), getMiddleZ());
        g.line(r.left, r.getBottom(), r.getRight(), r.top, getMiddleZ());
    }

    /**
     * Same cross as drawCrossLines, but drawn in 3D at the middle depth.
     */
    private void drawCross(Graphics g, Rectangle r) {
        Point med = r.getCenter();
        g.verticalLine(med.x, r.top, r.getBottom(), getMiddleZ());
        g.horizontalLine(r.left, r.getRight(), med.y, getMiddleZ());
    }

    /**
     * Flat cross whose lines reach one pixel past the bottom and right edges.
     */
    private void drawCrossLines(Graphics g, Rectangle r) {
        Point med = r.getCenter();
        g.drawVerticalLine(med.x, r.top, r.getBottom() + 1);
        g.drawHorizontalLine(r.left, r.getRight() + 1, med.y);
    }

    /**
     * Draws the shape, not the text, with the chart's current graphics.
     */
    private void drawLabelsFor(boolean customPen, Rectangle rect) {
        drawPointer(chart.getGraphics(), customPen, rect);
    }

    /**
     * The pen, brush and fill getters hand out parts of the labels holder: getPen its border,
     * getBrush its brush, getFill its pen.
     */
    public Brush getPen() {
        return labels.getBorder();
    }

    	public Marker getBrush() {
        return labels.getBrush();
    }

    public DrawingStyle getFill() {
        return labels.getPen();
    }

    /**
     * A null line array is replaced and stored, so callers can rely on length.
     */
    public String[] getLabels() {
        if (labels.getLines() == null)
            labels.setLines(new String[0]);

        return labels.getLines();
    }

    public boolean isHidden() {
        return labels.isHidden();
    }

    public PointsMode getMode() {
        return pointsMode;
    }

    /**
     * Uses getBounds unnormalized, with the mouse projected to the start depth when a chart
     * exists. Lines hit within 3 pixels, and Rect tests nearness to its top-left to bottom-right
     * diagonal. Diamond tests inside its polygon, and the triangle pairs use isNearTriangle with
     * the apex placed as in the flat drawing. Frame uses isNearRect, and any other style plain
     * containment.
     */
    @Override
	public int hitTest(int x, int y) {

        Point mouse;

        if (chart != null)
            mouse = chart.getGraphics().getPoint(x, y, getStartZ());
        else
            mouse = new Point(x, y);

        Rectangle r = getBounds();
        Point med = r.getCenter();

        boolean inside =

            pointerStyle == PointerStyle.VerticalLine ? AbstractCanvas.isNearLine(mouse, med.x, r.top, med.x, r.getBottom(), 3) :

                pointerStyle == PointerStyle.HorizontalLine ? AbstractCanvas.isNearLine(mouse, r.left, med.y, r.getRight(), med.y, 3) :

                    pointerStyle == PointerStyle.Rect ? AbstractCanvas.isNearLine(mouse, r.left, r.top, r.getRight(), r.getBottom(), 3) :

                        pointerStyle == PointerStyle.Diamond ?
                                AbstractCanvas.isInsidePolygon(mouse,
                                        new Point[] { new Point(med.x, r.top), new Point(r.getRight(), med.y), new Point(med.x, r.getBottom()), new Point(r.left, med.y) })

                                 : (pointerStyle == PointerStyle.TriangleDown) | (pointerStyle == PointerStyle.Cone) ?
                                            AbstractCanvas.isNearTriangle(mouse, r.left, r.getRight(), r.getBottom(), r.top)
                                            :

                                         (pointerStyle == PointerStyle.TriangleUp) | (pointerStyle == PointerStyle.Pyramid) ?
                                              AbstractCanvas.isNearTriangle(mouse, r.left, r.getRight(), r.top, r.getBottom())

                                                : pointerStyle == PointerStyle.Frame ? AbstractCanvas.isNearRect(mouse, r) : r.contains(mouse.x, mouse.y);

        // the series has a single shape: index 0 when hit, -1 otherwise
        return inside ? 0 : -1;
    }

    @Override
    protected void drawMarker(Graphics g, int index, Rectangle r) {
        // Draws the flat form of the shape into the given rectangle.
        drawPointer(g, false, r);
    }

    public Font getFont() {
        return labels.getTextFont();
    }

    public void setStyle(PointerStyle value) {
        // Calls notifyChanged on the chart, so the series needs a chart when this runs.
        pointerStyle = value;
        chart.notifyChanged();
    }

    @Override
    public void setChart(Chart chart) {
       super.setChart(chart);
       // labels is null until the constructor assigns it, so a call before then updates only the
       // series.
       if (labels != null)
    	   labels.setChart(chart);
    }

    public ChartTextLabel getHelper() {
        return labels;
    }

    @Override
	public void setPreset (int stylenumber)
    {
            // Numbers 1 to 13 choose a pointer style, 14 sets label visibility from isHidden
            // instead, and other numbers go to the base class.
            switch (stylenumber) {
            case 1:
                setStyle(PointerStyle.Label);
                break;
            case 2:
                setStyle(PointerStyle.VerticalLine);
                break;
            case 3:
                setStyle(PointerStyle.HorizontalLine);
                break;
            case 4:
                setStyle(PointerStyle.Frame);
                break;
            case 5:
                setStyle(PointerStyle.TriangleUp);
                break;
            case 6:
                setStyle(PointerStyle.Rect);
                break;
            case 7:
                setStyle(PointerStyle.Diamond);
                break;
            case 8:
                setStyle(PointerStyle.Cylinder);
                break;
            case 9:
                setStyle(PointerStyle.Cross);
                break;
            case 10:
                setStyle(PointerStyle.Box);
                break;
            case 11:
                setStyle(PointerStyle.CrossBox);
                break;
            case 12:
                setStyle(PointerStyle.Cone);
                break;
            case 13:
                setStyle(PointerStyle.Pyramid);
                break;
            case 14:
                setLabelsVisible(!isHidden());
                break;
            default:
            	 super.setPreset(stylenumber);
                break;
            }
    }

    public void setLabelsVisible(boolean visible) {
        labels.setVisible(visible);
    }

    @Override
    protected void animateItems(int valueIndex) {

        // A zero Y range restores the default points; otherwise two points are added: x 0, range
        // 80 and y 40 give (10, 20) and (70, 40 + round(80 * random)).
        AnimationState s = computeAnimation(1);

        if (s.rangeY == 0.0)
            resetPoints();
        else {
            addPointValues(s.x + s.rangeY / 8.0, s.y / 2.0);

            addPointValues(s.x + s.rangeY - s.rangeY / 8.0, s.y + ChartUtils.roundToInt (s.rangeY * s.random()));
        }
    }

    @Override
    public void recalcItem(int index) {
        // Draws once per pass, on index 0 and only with exactly two points; shapes outside the
        // clip are skipped.
        if (getItemCount() == 2 && (index == 0)) {
            Rectangle r = getNormalizedBounds();
            if (ChartUtils.intersects(chart.getClipRect(), r)) {
                // Bounds mode is always drawn flat; other modes follow the 3D view setting. Rect
                // draws on the unnormalized rectangle, while the text always goes on the
                // normalized one.
                boolean pen = pointsMode == PointsMode.Bounds ? false : chart.getSettings().getView3D();
                drawLabelsFor(pen, (pointerStyle == PointerStyle.Rect) ? getBounds() : r);
                drawLabels(r);
            }
        }
    }
}
