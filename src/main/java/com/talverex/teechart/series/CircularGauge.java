/*
 * Draws one numeric value on a round dial: a filled face, coloured ring bands, major and minor
 * ticks with labels, low/high range arcs, optional sub-gauges and a pin rotated to the value.
 * drawAllValues drives a fixed sequence: fitAspect derives centre, range, start angle and
 * degrees-per-unit, then face, ticks, sub-gauges and pin are painted in that order. fitAspect must
 * run before valueToPixel or the tick loops, and bounds3 must already be set by updateBounds2 from
 * fireStartEvent. Sub-shapes are built lazily from the palette, and the drawing helpers share one
 * scratch vertex list, clearing it before each polygon.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Anchor;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Circular gauge series: draws the current value with a pin over a circular scale with ticks, labels,
 * coloured bands and low / high range arcs.
 */
public class CircularGauge extends GalleryCircle
{
    /**
     * Palette indexed through PointerTool.colorAt; a null or empty array makes getColors fall back
     * to the chart canvas defaults.
     */
    private Color2[] colors;
    private ArrowShape valueLabel;
    private Pointer digitalLabel;
    private double minimum;
    private Marker titleText;
    private ArrowShape pin;
    private DonutShadow arcs;
    private ArrowShape majorTick;
    private ArrowShape minorTick;
    private ArrowShape lowPointer;
    private ArrowShape highPointer;
    /**
     * Value span maximum − minimum, recomputed by fitAspect on every draw.
     */
    protected double range;
    /**
     * Angle in degrees of the minimum value, including the gap before the scale and the rotation;
     * set by fitAspect.
     */
    protected float startAngle;
    /**
     * Degrees of arc per value unit, totalSweep / range; with the defaults this is 300 / 100 = 3.
     */
    protected float scale;
    /**
     * Dial rectangle used for all geometry: the series bounds shrunk by the arcs' size on each
     * side when arcs are enabled.
     */
    protected Rectangle bounds3;
    private NumericGauge bigPointer;
    private LinearGauge smallPointer;
    /**
     * Pixel centre of the dial, refreshed from getCenterX/getCenterY in fitAspect.
     */
    protected Point center = new Point();
    /**
     * Scratch list of polygon vertices shared by the drawing methods; each one clears it before
     * building its shape.
     */
    public ArrayList points = new ArrayList();
    /**
     * Chooses the fixed rectangle below the centre for the big pointer; when false the pointer's
     * own custom bounds are used.
     */
    private boolean usePointer = true;
    /**
     * When true, drawBigPointer copies the series value into the big pointer before drawing it.
     */
    private boolean allowDrawing = true;
    /**
     * When true, the small pointer gets a computed rectangle below the centre; otherwise its own
     * custom bounds.
     */
    private boolean rounded = true;
    /**
     * When true, drawSmallPointer copies the series value into the small pointer.
     */
    private boolean wideRing = true;
    /**
     * Explicit bounds; when non-empty, loadBounds uses a copy of it instead of the base class
     * computation.
     */
    private Rectangle clipBounds = new Rectangle();
    /**
     * Shared outline pen handed out by getPenPaint, which hides it each time.
     */
    private Brush penPaint = new Brush(Color2.OUTLINE);
    /**
     * Degrees of dial face drawn; below 360 the face becomes a pie sector and the sector border is
     * drawn, at 360 a full ellipse.
     */
    private int sweepAngle = 360;
    /**
     * Angle in degrees where the partial face sector begins.
     */
    private int startAngleOffset = 0;
    /**
     * Pin length as a percentage-like value, converted to pixels with toScale when the pin is
     * drawn.
     */
    private int arcWidth;
    /**
     * Degrees of arc that the scale spans from minimum to maximum; the remaining 360 − totalSweep
     * is split evenly as a gap.
     */
    protected double totalSweep;
    private double maximum;
    /**
     * Start of the low arc; clamped to at least minimum each time the arcs are drawn.
     */
    private double lowValue;
    /**
     * End of the low arc; clamped to at most maximum when drawn.
     */
    private double lowEnd;
    /**
     * Start of the high arc; clamped to at least minimum when drawn.
     */
    private double highValue;
    /**
     * End of the high arc; clamped to at most maximum when drawn.
     */
    private double highEnd;
    /**
     * Selects whether tick labels sit inside the tick ring or outside the dial rim.
     */
    private boolean valueVisible;
    /**
     * Selects rotated labels that follow the arc (true) or horizontal labels (false).
     */
    private boolean showLabels;
    private boolean autoLayout;
    /**
     * Pixel gap between the rim and the minor ticks.
     */
    private int tickGap;
    /**
     * Percentage-like offset, converted with toScale, that shifts the pin back past the centre and
     * sizes the sector border circle.
     */
    private int labelGap;
    /**
     * Gates drawing of the three ring bands inside drawSectorBorder.
     */
    private boolean drawArcs;

    /**
     * Creates a new instance of the circular gauge
     */
    public CircularGauge()
    {
        this((Chart) null);
    }

    /**
     * Same as the default constructor but also associates the gauge with a {@linkplain Chart}
     * 
     * @param chart the chart that owns the gauge, may be null
     */
    public CircularGauge(Chart chart)
    {
        // One zero data point is added so getValue and setValue always have index 0 to read and
        // write.
        super(chart);
        add(0);
        // With minimum left at 0 and maximum 100, the low arc spans 80..100 and the high arc 0..70
        // by default.
        arcWidth       = 80;
        totalSweep     = 300.0D;
        maximum        = 100.0D;
        lowValue       = 80.0D;
        lowEnd         = 100.0D;
        highValue      = 0.0D;
        highEnd        = 70.0D;
        valueVisible   = true;
        showLabels     = true;
        autoLayout     = true;
        tickGap        = 3;
        labelGap       = 30;
        // Also creates the arcs helper with this palette and discards any lazily built shapes so
        // they pick up the new colours.
        setColors(PointerTool.darkColors);
        setAnimated(true);
        autoLayout     = true;
        drawArcs       = true;
    }

    /**
     * Returns, in degrees, the angle at which a tangent from point touches the circle of radius
     * rectangle.width / 2 centred in rectangle; flag picks the side (+ or −). The point must lie
     * on or outside that circle, since acos of radius / distance above 1 gives NaN. Example:
     * radius 50, point 100 px right of centre: direction 0°, acos(0.5) = 60°, so the result is 60
     * or −60, and callers turn −60 into 300.
     */
    private double computeAngle(AbstractCanvas canvas, DoublePoint point, Rectangle rectangle, boolean flag)
    {
        Point rectanglePoint = AbstractCanvas.centerOf(rectangle);
        int centerX = rectanglePoint.x;
        int centerY = rectanglePoint.y;
        Point center = new Point(centerX, centerY);
        int radius = rectangle.width / 2;
        double dy = point.y - center.y;
        double dx = point.x - center.x;
        double dxdx = ChartUtils.square(dx);
        double distance = Math.sqrt(ChartUtils.square(dy)
                + dxdx);
        double acosRadius = ChartUtils.radToDeg(Math.acos(radius / distance));
        double angle = ChartUtils.radToDeg(Math.acos(dx / distance));
        double sqrt = Math.sqrt(ChartUtils.square(distance) - ChartUtils.square(radius));
        // Screen y grows downward, so points below the centre are mirrored to give angles counted
        // counter-clockwise as seen on screen.
        if (point.y > center.y)
            angle = 360D - angle;
        return flag ? angle + acosRadius : angle - acosRadius;
    }

    /**
     * Sets the pen and brush on the canvas obtained from chart.getGraphics3D() and returns it, so
     * a chart must be attached.
     */
    private AbstractCanvas createDrawer(Brush brush, Marker marker)
    {
        AbstractCanvas tempCanvas = (AbstractCanvas) (chart.getGraphics3D());
        tempCanvas.setPen(brush);
        tempCanvas.setBrush(marker);
        return tempCanvas;
    }

    /**
     * Fills the outer ring band between the dial sector's two straight edges, then covers the
     * wedge or two triangles back to the centre in solid face colour. bounds enters shrunk by 1
     * and leaves inflated by radius − 1, and drawMiddleBand starts from that enlarged rectangle.
     */
    private void drawOuterBand(AbstractCanvas canvas, Rectangle bounds, DoublePoint centerPoint)
    {
        points.clear();
        bounds.inflate(-1, -1);
        // Tangent angles from the sector's last and first rim points (set by drawArcBody) bound
        // the inner arc.
        double startAngle = computeAngle(canvas, getArcs().ringPercents[3], bounds, true);
        if (startAngle < 0.0D)
            startAngle += 360.0D;
        double endAngle = computeAngle(canvas, getArcs().ringPercents[2], bounds, false);
        if (endAngle < 0.0D)
            endAngle += 360.0D;
        points.add(getArcs().ringPercents[3]);
        // Steps of 0.1° trace the inner arc; when startAngle exceeds endAngle the loop adds
        // nothing and only the end points remain.
        for (double angle = startAngle; angle <= endAngle; angle += 0.1D)
            points.add(canvas.ellipsePoint(bounds, angle));
        points.add(getArcs().ringPercents[2]);
        // Ring thickness: the band's stored radius minus half the dial width, used to grow bounds
        // to the outer circle.
        int radius = (int) Math.round(getArcs().ringRadii[2] - bounds3.width / 2D);
        bounds.inflate(radius, radius);
        double startAngle2 = computeAngle(canvas, getArcs().ringPercents[1], bounds, true);
        if (startAngle2 < 0.0D)
            startAngle2 += 360.0D;
        double endAngle2 = computeAngle(canvas, getArcs().ringPercents[0], bounds, false);
        if (endAngle2 < 0.0D)
            endAngle2 += 360.0D;
        points.add(getArcs().ringPercents[0]);
        // The outer arc is walked backwards so the vertices form one closed outline with the inner
        // arc.
        for (double angle = endAngle2; angle >= startAngle2; angle -= 0.1D)
            points.add(canvas.ellipsePoint(bounds, angle));
        points.add(getArcs().ringPercents[1]);
        AbstractCanvas outerArc = createDrawer(getPenPaint(), getArcs().getFirstMarker());
        DoublePoint pts[] = new DoublePoint[points.size()];
        points.toArray(pts);
        outerArc.polygon(pts);
        // Back to the inner circle so the covering wedge below uses the same rim as the inner arc.
        bounds.inflate(-radius, -radius);
        // True only when both arcs wrapped past 0°, which switches to a single wedge through the
        // centre instead of two triangles.
        boolean flag = startAngle > endAngle && startAngle2 > endAngle2;
        points.clear();
        AbstractCanvas shape2 = createDrawer(getPenPaint(), getTitle2());
        // The face brush's gradient state and colour are saved so they can be restored at the end;
        // meanwhile it paints in the gradient end colour with a matching 1-px pen.
        boolean flag1 = shape2.getBrush().isGradientVisible();
        shape2.getBrush().getGradient().setVisible(false);
        Color2 pen = shape2.getBrush().getColor();
        if (flag1)
            shape2.getBrush().setColor(shape2.getBrush().getGradient().getEndColor());
        shape2.getPen().setColor(shape2.getBrush().getColor());
        shape2.getPen().setWidth(1);
        shape2.getPen().setVisible(true);
        if (flag)
        {
            // Half-pixel vertical nudges on the edge points widen the wedge slightly around each
            // rim point.
            points.add(ChartUtils.translate(getArcs().ringPercents[3], 0.0D, 0.5D));
            points.add(ChartUtils.translate(getArcs().ringPercents[3], 0.0D, -0.5D));
            points.add(centerPoint);
            points.add(ChartUtils.translate(getArcs().ringPercents[2], 0.0D, -0.5D));
            points.add(ChartUtils.translate(getArcs().ringPercents[2], 0.0D, 0.5D));
            DoublePoint pts1[] = new DoublePoint[points.size()];
            points.toArray(pts1);
            shape2.polygon(pts1);
        }
        else
        {
            points.add(getArcs().ringPercents[3]);
            points.add(centerPoint);
            DoublePoint point2 = shape2.ellipsePoint(bounds, startAngle);
            points.add(point2);
            DoublePoint pts2[] = new DoublePoint[points.size()];
            points.toArray(pts2);
            shape2.polygon(pts2);
            points.clear();
            points.add(getArcs().ringPercents[2]);
            points.add(centerPoint);
            point2 = shape2.ellipsePoint(bounds, endAngle);
            points.add(point2);
            DoublePoint pts3[] = new DoublePoint[points.size()];
            points.toArray(pts3);
            shape2.polygon(pts3);
        }
        // Grows bounds back to the outer circle; this is the net rectangle drawMiddleBand
        // receives.
        bounds.inflate(radius, radius);
        shape2.getPen().setVisible(false);
        shape2.getBrush().setColor(pen);
        shape2.getBrush().getGradient().setVisible(flag1);
    }

    /**
     * Re-applies the bold Arial 10 profile with palette colours 20 and 21, but only when the axis
     * still matches the profile checked by hasDefaultStyle; called from fireStartEvent before
     * drawing.
     */
    private void applyFontStyle()
    {

        if (hasDefaultStyle())
        {
            getSettings().getGridSettings().setVisible(true);
            getSettings().getSettings().setVisible(true);
            getSettings().getSettings().getFont().setColor(PointerTool.colorAt(20, getColors()));
            getSettings().getTitle().setVisible(true);
            getSettings().getTitle().getFont().setColor(PointerTool.colorAt(21, getColors()));
            getSettings().getSettings().getFont().setName("Arial");
            getSettings().getSettings().getFont().setSize(10);
            getSettings().getSettings().getFont().setBold(true);
        }
    }

    /**
     * Resets labels, title and tick styles to plain values. After this the label font is size 11,
     * not bold, so hasDefaultStyle returns false and applyFontStyle no longer changes it.
     */
    private void applyDefaultStyle()
    {
        if (getSettings() != null)
        {
            //Grid settings
            getSettings().getGridSettings().setVisible(true);
            //Label settings
            getSettings().getSettings().setVisible(true);
            getSettings().getSettings().getFont().setColor(Color2.LABEL);
            //Title settings
            getSettings().getTitle().getFont().setColor(Color2.LABEL);
            getSettings().getTitle().setVisible(true);
            //Label font
            getSettings().getSettings().getFont().setBold(false);
            getSettings().getSettings().getFont().setSize(11);
            getSettings().getSettings().getFont().setName("Default");
            //Major tick style
            getSettings().getMajorTickStyle().setColor(Color2.TICK);
            getSettings().getMajorTickStyle().setLength(4);
            //Minor tick style
            getSettings().getLabelStyle().setColor(Color2.TICK);
            getSettings().getLabelStyle().setLength(2);
        }
    }
    /**
     * Checks the axis against one fixed style profile; each test runs only while all earlier ones
     * passed, so the result is true only if every test holds. A missing axis gives false. Font
     * colours must equal opaque black or EMPTY, compared with ==.
     */
    private boolean hasDefaultStyle()
    {
        boolean b = true;
        //axis present
        if (getSettings() != null)
        {
            b = true;
        }
        else
        {
            b = false;
        }
        //Label settings
        if (b)
        {
            b = getSettings().getSettings().isVisible();
        }
        //label font
        if (b)
        {
            b = (getSettings().getSettings().getFont().getName().equals("Arial"));
        }
        if (b)
        {
            b = (getSettings().getSettings().getFont().getSize() == 10);
        }
        if (b)
        {
            b = (getSettings().getSettings().getFont().isBold());
        }
        if (b)
        {
            b = !(getSettings().getSettings().getFont().isItalic());
        }
        if (b)
        {
            b = ((getSettings().getSettings().getFont().getColor() == Color2.fromArgb(255, 0, 0, 0))
                    || (getSettings().getSettings().getFont().getColor() == Color2.EMPTY));
        }
        if (b)
        {
            b = !(getSettings().getSettings().getFont().isUnderline());
        }
        if (b)
        {
            b = !(getSettings().getSettings().getFont().isStrikeout());
        }
        //Title settings
        if (b)
        {
            b = getSettings().getTitle().isVisible();
        }

        if (b)
        {
            b = getSettings().getTitle().getFont().getName().equals("Arial");
        }
        if (b)
        {
            b = getSettings().getTitle().getFont().getSize() == 10;
        }
        if (b)
        {
            b = getSettings().getTitle().getFont().isBold() == true;
        }
        if (b)
        {
            b = getSettings().getTitle().getFont().isItalic() != true;
        }
        if (b)
        {
            b = getSettings().getTitle().getFont().isUnderline() != true;
        }
        if (b)
        {
            b = getSettings().getTitle().getFont().isStrikeout() != true;
        }

        //Grid settings
        if (b)
        {
            // drawTickLabels hides the axis grid, so after a draw this test fails until the grid
            // is shown again.
            b = getSettings().getGridSettings().isVisible();
        }
        if (b)
        {
            b = (getSettings().getGridSettings().getWidth()) == 2;
        }
        if (b)
        {
            b = (getSettings().getGridSettings().getColor() == Color2.fromArgb(255, 255, 0, 0))
                    || (getSettings().getGridSettings().getColor() == Color2.EMPTY);
        }
        if (b)
        {
            b = (getSettings().getGridSettings().getColor() == Color2.fromArgb(255, 255, 0, 0))
                    || (getSettings().getGridSettings().getColor() == Color2.EMPTY);
        }
        if (b)
        {
            b = (getSettings().getGridSettings().getDashStyle()) == DashStyle.SOLID;
        }
        if (b)
        {
            b = (getSettings().getGridSettings().getEndStyle()) == Gradient.NONE;
        }

        if (b)
        {
            b = (getSettings().getGridSettings().getTransparency()) == 0;
        }

        return b;
    }

    /**
     * Fills the middle ring band the same way as drawOuterBand, using the middlePoints corners and
     * the second marker. It adds no covering wedge and leaves bounds inflated by radius − 1, which
     * drawInnerBand then starts from.
     */
    private void drawMiddleBand(AbstractCanvas canvas, Rectangle bounds, DoublePoint centerPoint)
    {
        points.clear();
        bounds.inflate(-1, -1);
        double startAngle = computeAngle(canvas, getArcs().middlePoints[3], bounds, true);
        if (startAngle < 0.0D)
            startAngle += 360.0D;
        double endAngle = computeAngle(canvas, getArcs().middlePoints[2], bounds, false);
        if (endAngle < 0.0D)
            endAngle += 360.0D;
        boolean flag;

        if (startAngle > endAngle)
            flag = true;
        else
            flag = false;
        // When an arc wraps (start angle above end angle) its loop adds no points, so the corner
        // points are nudged half a pixel to keep the polygon from collapsing to a line.
        if (flag)
            points.add(ChartUtils.translate(getArcs().middlePoints[3], 0.0D, -0.5D));
        else
            points.add(getArcs().middlePoints[3]);
        for (double angle = startAngle; angle <= endAngle; angle += 0.1D)
            points.add(canvas.ellipsePoint(bounds, angle));
        if (flag)
            points.add(ChartUtils.translate(getArcs().middlePoints[2], 0.0D, -0.5D));
        else
            points.add(getArcs().middlePoints[2]);
        // Thickness of this band: the gap between its stored radius and the next band's.
        int radius = (int) Math.round(getArcs().ringRadii[1] - getArcs().ringRadii[2]);
        bounds.inflate(radius, radius);
        double startAngle2 = computeAngle(canvas, getArcs().middlePoints[1], bounds, true);
        if (startAngle2 < 0.0D)
            startAngle2 += 360.0D;
        double endAngle2 = computeAngle(canvas, getArcs().middlePoints[0], bounds, false);
        if (endAngle2 < 0.0D)
            endAngle2 += 360.0D;
        boolean flag2;
        if (startAngle2 > endAngle2)
            flag2 = true;
        else
            flag2 = false;
        if (flag2)
            points.add(ChartUtils.translate(getArcs().middlePoints[0], 0.0D, 0.5D));
        else
            points.add(getArcs().middlePoints[0]);
        for (double angle = endAngle2; angle >= startAngle2; angle -= 0.1D)
            points.add(canvas.ellipsePoint(bounds, angle));
        if (flag2)
            points.add(ChartUtils.translate(getArcs().middlePoints[1], 0.0D, 0.5D));
        else
            points.add(getArcs().middlePoints[1]);
        AbstractCanvas background = createDrawer(getPenPaint(), getArcs().getSecondMarker());
        DoublePoint pts[] = new DoublePoint[points.size()];
        points.toArray(pts);
        background.polygon(pts);
    }

    /**
     * Example with bounds3 210×210 and centre (105,105): x 75..135 (210/7 = 30), y 175..198 (210/3
     * = 70, 210/2.25 ≈ 93).
     */
    private Rectangle getPointerBounds()
    {
        return usePointer ? Rectangle.fromBounds(center.x - bounds3.width / 7,
                                                 center.y + bounds3.height / 3,
                                                 center.x + bounds3.width / 7,
                                                 center.y + ChartUtils.roundToInt(bounds3.height / 2.25D)) : bigPointer.getCustomBounds();
    }

    /**
     * Hiding the pen before each use makes every shape drawn with it outline-free.
     */
    private Brush getPenPaint()
    {
        penPaint.setVisible(false);
        return penPaint;
    }

    /**
     * Draws the arcs helper into the series bounds, not bounds3, so it can occupy the margin that
     * updateBounds2 cut away.
     */
    private void refreshScale()
    {
        if (arcs.isEnabled())
            arcs.draw(bounds);
    }

    /**
     * Centres the gap at the bottom: with totalSweep 300 the scale starts at (360 − 300) / 2 = 30°
     * plus the rotation.
     */
    private int computeStartAngle()
    {
        return ChartUtils.roundToInt((360D - ChartUtils.roundToInt(totalSweep)) / 2D) + getRotation();
    }

    /**
     * The horizontal layout matches getPointerBounds; the vertical one is narrower (width/9) and
     * taller (from height/6). Example at 210×210, centre (105,105): x 82..128, y 140..198.
     */
    private Rectangle getShapeBounds()
    {
        if (rounded)
            if (smallPointer.isHorizontal())
                return Rectangle.fromBounds(center.x - bounds3.width / 7,
                                            center.y + bounds3.height / 3,
                                            center.x + bounds3.width / 7,
                                            center.y + ChartUtils.roundToInt(bounds3.height / 2.25D));
            else
                return Rectangle.fromBounds(center.x - bounds3.width / 9,
                                            center.y + bounds3.height / 6,
                                            center.x + bounds3.width / 9,
                                            center.y + ChartUtils.roundToInt(bounds3.height / 2.25D));
        else
            return smallPointer.getCustomBounds();
    }

    /**
     * Same construction as drawMiddleBand, with the innerPoints corners and the third marker, and
     * no half-pixel nudges. bounds is left inflated by radius − 1.
     */
    private void drawInnerBand(AbstractCanvas canvas, Rectangle bounds, DoublePoint centerPoint)
    {
        points.clear();
        bounds.inflate(-1, -1);
        double startAngle = computeAngle(canvas, getArcs().innerPoints[3], bounds, true);
        if (startAngle < 0.0D)
            startAngle += 360.0D;
        double endAngle = computeAngle(canvas, getArcs().innerPoints[2], bounds, false);
        if (endAngle < 0.0D)
            endAngle += 360.0D;
        points.add(getArcs().innerPoints[3]);
        for (double angle = startAngle; angle <= endAngle; angle += 0.1D)
            points.add(canvas.ellipsePoint(bounds, angle));
        points.add(getArcs().innerPoints[2]);
        int radius = (int) Math.round(getArcs().ringRadii[0] - getArcs().ringRadii[1]);
        bounds.inflate(radius, radius);
        double startAngle2 = computeAngle(canvas, getArcs().innerPoints[1], bounds, true);
        if (startAngle2 < 0.0D)
            startAngle2 += 360.0D;
        double endAngle2 = computeAngle(canvas, getArcs().innerPoints[0], bounds, false);
        if (endAngle2 < 0.0D)
            endAngle2 += 360.0D;
        points.add(getArcs().innerPoints[0]);
        for (double angle = endAngle2; angle >= startAngle2; angle -= 0.1D)
            points.add(canvas.ellipsePoint(bounds, angle));
        points.add(getArcs().innerPoints[1]);
        AbstractCanvas canvas2 = createDrawer(getPenPaint(), getArcs().getThirdMarker());
        DoublePoint pts[] = new DoublePoint[points.size()];
        points.toArray(pts);
        canvas2.polygon(pts);
    }

    /**
     * Runs only for an active big pointer; bounds are recomputed every draw so the pointer follows
     * the dial size.
     */
    private void drawBigPointer(AbstractCanvas canvas)
    {
        if (bigPointer != null && bigPointer.isActive())
        {
            if (isAllowDrawing())
                bigPointer.setValue(getValue());
            bigPointer.setBounds(getPointerBounds());
            bigPointer.draw(canvas);
        }
    }

    /**
     * Same pattern as drawBigPointer, gated by isWideRing and sized by getShapeBounds.
     */
    private void drawSmallPointer(AbstractCanvas canvas)
    {
        if (smallPointer != null && smallPointer.isActive())
        {
            if (isWideRing())
                smallPointer.setValue(getValue());
            smallPointer.setBounds(getShapeBounds());
            smallPointer.draw(canvas);
        }
    }

    /**
     * Runs only for a visible pin and a partial face. It fills the part of a small circle around
     * the centre that lies outside the sweep, then draws the three ring bands on it. Example:
     * bounds3 200×200 and labelGap 30 give toScale 15, so 2×15 = 30. A 16-px value hub with its
     * arrow pen hidden gives 16, so the circle radius is round(30 × 1.3) = 39.
     */
    private void drawSectorBorder(AbstractCanvas canvas)
    {
        if (getPin().getVisible() && sweepAngle < 360)
        {
            int valueFront = getValueLabel().getVisible() ? Math.max(getValueLabel().getVertRadius(), getValueLabel().getHorizRadius())
                                                  : 0;
            int valueBack = getValueLabel().getArrowPen().isVisible() ? Math.max(getValueLabel().getArrowPen().getWidth(),
                                                        getValueLabel().getArrowPen().getHeight())
                                                     : 0;
            valueFront = (valueFront + valueBack);
            int radius = (int) Math.round(Math.max(toScale(getLabelGap()) * 2, valueFront) * 1.3D);
            Rectangle circleBounds = Rectangle.fromBounds(center.x - radius,
                                                          center.y - radius,
                                                          center.x + radius,
                                                          radius + center.y);
            points.clear();
            DoublePoint centerPoint = getArcs().centerPoint(circleBounds);
            points.add(centerPoint);
            int startAngle = startAngleOffset;
            int endAngle = sweepAngle + startAngleOffset;
            // Degrees left uncovered by the face; for sweep 270 at offset 0 the loop walks whole
            // degrees from 270 to 360.
            int angleDiff = 360 - (endAngle - startAngle);
            for (int angle = endAngle; angle <= endAngle + angleDiff; angle++)
                points.add(canvas.ellipsePoint(circleBounds, angle));
            points.add(centerPoint);
            // The fill's gradient is switched off and its end colour used, then both are restored
            // after the polygon.
            boolean flag = canvas.getFill().isGradientVisible();
            canvas.getFill().getGradient().setVisible(false);
            Color2 pen2 = canvas.getFill().getColor();
            if (flag)
                canvas.getFill().setColor(canvas.getFill().getGradient().getEndColor());
            DoublePoint pts[] = new DoublePoint[points.size()];
            points.toArray(pts);
            canvas.polygon(pts);
            canvas.getFill().setColor(pen2);
            canvas.getFill().getGradient().setVisible(flag);
            if (drawArcs && getArcs().isEnabled())
            {
                // The order matters: each band draw leaves circleBounds enlarged, and the next
                // band starts from that rectangle.
                drawOuterBand(canvas, circleBounds, centerPoint);
                drawMiddleBand(canvas, circleBounds, centerPoint);
                drawInnerBand(canvas, circleBounds, centerPoint);
            }
        }
    }

    /**
     * Draws the hub front, rotates the canvas by the value's angle around the centre and draws the
     * pin. State is restored in finally, so the digital label and hub back are drawn unrotated
     * even when pin drawing fails.
     */
    private void drawCenterPin(AbstractCanvas canvas)
    {
        try
        {
            if (getPin().getVisible())
            {
                // valueToPixel returns degrees, not pixels; with the defaults a value of 50 maps
                // to 50 × 3 + 30 = 180.
                float angle = valueToPixel((float) getValue());
                drawValueFront(canvas);
                Point pinPoint = new Point(getCenterX(), getCenterY());
                canvas.rotateCanvas(pinPoint, angle);
                // The pin length is reset from arcWidth on every draw, overriding any radius set
                // directly on the pin; arcWidth 80 on a 200-px dial gives 40.
                pin.setVertRadius(toScale(arcWidth));
                // The pin starts toScale(labelGap) behind the centre line and extends that much
                // further, so its tail crosses the hub.
                pin.drawCurvedArrow(canvas,
                                    angle,
                                    pinPoint.x,
                                    (pinPoint.y + pin.getVertRadius()) - toScale(labelGap),
                                    pin.getHorizRadius(),
                                    pin.getVertRadius() + toScale(labelGap),
                                    pin.getArrowType());
                pin.drawShape(canvas,
                              false,
                              pinPoint.x,
                              (pinPoint.y + pin.getVertRadius()) - toScale(labelGap),
                              pin.getHorizRadius(),
                              pin.getVertRadius() + toScale(labelGap),
                              pin.getBrush().getColor(),
                              pin.getArrowType());
            }
        }
        finally
        {
            canvas.restoreState();
        }
        drawDigitalLabel(canvas);
        drawValueBack(canvas);
    }

    /**
     * First half of the hub, drawn before the pin; drawValueBack paints the rest after it.
     */
    private void drawValueFront(AbstractCanvas canvas)
    {
        if (getValueLabel().getVisible())
            valueLabel.drawCurvedArrow(canvas,
                                       0.0F,
                                       getCenterX(),
                                       getCenterY(),
                                       valueLabel.getHorizRadius(),
                                       valueLabel.getVertRadius(),
                                       valueLabel.getArrowType());
    }

    /**
     * Placed below the centre by twice the pin length plus the scaled label gap.
     */
    private void drawDigitalLabel(AbstractCanvas canvas)
    {
        if (getDigitalLabelBox().getVisible())
            digitalLabel.drawAtWithStyle(getCenterX(),
                                         (getCenterY() + pin.getVertRadius() * 2) + toScale(labelGap),
                                         digitalLabel.getPen().getColor(),
                                         digitalLabel.getStyle());
    }

    /**
     * Converts a percentage-like size to pixels: half of i percent of the smaller half-dimension,
     * and 0 for i ≤ 0. Example: bounds3 200×300, i = 80: min(100,150) / 100 × 80 / 2 = 40.
     */
    private int toScale(int i)
    {
        return i > 0 ? ChartUtils.roundToInt(((Math.min(bounds3.width / 2, bounds3.height / 2) / 100D) * (double) i) / 2D) : 0;
    }

    public void reset()
    {
        applyDefaultStyle();
    }

    public boolean isAllowDrawing()
    {
        return allowDrawing;
    }

    /**
     * Must run before any angle mapping. A zero range makes scale infinite through float division;
     * the tick drawing checks range before using it.
     */
    protected void fitAspect()
    {
        center.x = getCenterX();
        center.y = getCenterY();
        range = maximum - minimum;
        startAngle = computeStartAngle();
        scale = (float) totalSweep / (float) range;
    }

    protected float getTotalSweepF()
    {
        return (float) totalSweep;
    }

    /**
     * Returns the clipBounds object itself, so changes made to it by the caller affect loadBounds.
     */
    public Rectangle layoutLabels()
    {
        return clipBounds;
    }

    /**
     * Shrinks the dial by the arcs' computed size on every side so the rings fit between bounds3
     * and the series bounds.
     */
    protected void updateBounds2()
    {
        bounds3 = getBounds().copy();
        if (getArcs().isEnabled())
            bounds3.inflate(-getArcs().computeSize(bounds3), -getArcs().computeSize(bounds3));
    }

    public int getLabelGap()
    {
        return labelGap;
    }

    /**
     * Falling back to the canvas defaults requires an attached chart.
     */
    public Color2[] getColors()
    {
        if (colors == null || colors.length == 0)
            colors = chart.getGraphics3D().getDefaultColors();
        return colors;
    }

    public double getHighValue()
    {
        return highValue;
    }

    public double getLowEnd()
    {
        return lowEnd;
    }

    public double getLowValue()
    {
        return lowValue;
    }

    /**
     * Built lazily from palette entries 6–8 and discarded by setColors, so the next call rebuilds
     * it with the new palette.
     */
    public ArrowShape getLowPointer()
    {
        if (lowPointer == null)
        {
            lowPointer = new ArrowShape(chart, this);
            lowPointer.setArrowType(ArrowType.RANGE);
            lowPointer.setVertRadius(3);
            lowPointer.getBrush().setVisible(true);
            lowPointer.getBrush().setColor(Color2.OUTLINE);
            lowPointer.getShadowStyle().setVisible(true);
            lowPointer.getShadowStyle().setStartColor(PointerTool.colorAt(6, getColors()));
            lowPointer.getShadowStyle().setMiddleColor(PointerTool.colorAt(7, getColors()));
            lowPointer.getShadowStyle().setEndColor(PointerTool.colorAt(8, getColors()));
        }
        return lowPointer;
    }

    /**
     * Same as getLowPointer but coloured from palette entries 9–11.
     */
    public ArrowShape getHighPointer()
    {
        if (highPointer == null)
        {
            highPointer = new ArrowShape(chart, this);
            highPointer.setArrowType(ArrowType.RANGE);
            highPointer.setVertRadius(3);
            highPointer.getBrush().setVisible(true);
            highPointer.getBrush().setColor(Color2.OUTLINE);
            highPointer.getShadowStyle().setVisible(true);
            highPointer.getShadowStyle().setStartColor(PointerTool.colorAt(9, getColors()));
            highPointer.getShadowStyle().setMiddleColor(PointerTool.colorAt(10, getColors()));
            highPointer.getShadowStyle().setEndColor(PointerTool.colorAt(11, getColors()));
        }
        return highPointer;
    }

    /**
     * Minor tick shape, 1×1 px; setColors does not discard it, so it keeps the colours it was
     * built with.
     */
    public ArrowShape getMinorTick()
    {
        if (minorTick == null)
        {
            minorTick = new ArrowShape(chart, this);
            minorTick.setArrowType(ArrowType.MINOR_TICK);
            minorTick.setColor(Color2.ARROW);
            minorTick.setVertRadius(1);
            minorTick.setHorizRadius(1);
            minorTick.getBrush().setColor(PointerTool.colorAt(23, getColors()));
        }
        return minorTick;
    }

    /**
     * Major tick shape, 12 px long; like the minor tick it is not rebuilt by setColors.
     */
    public ArrowShape getMajorTick()
    {
        if (majorTick == null)
        {
            majorTick = new ArrowShape(chart, this);
            majorTick.setArrowType(ArrowType.MAJOR_TICK);
            majorTick.setColor(Color2.ARROW);
            majorTick.setVertRadius(12);
            majorTick.getBrush().setColor(PointerTool.colorAt(22, getColors()));
        }
        return majorTick;
    }

    /**
     * Created lazily with the current palette; setColors and setChart go through here, so it
     * exists once either runs.
     */
    public DonutShadow getArcs()
    {
        if (arcs == null)
            arcs = new DonutShadow(chart, getColors());
        return arcs;
    }

    /**
     * Returns, in radians, the central angle that a chord of length theta spans on a circle, using
     * the law of cosines: acos((2r² − theta²) / 2r²). The radius is half the dial width when
     * animated, otherwise the distance from the centre to point. Example: r = 100, theta = 50:
     * 17500 / 20000 = 0.875, acos ≈ 0.505 rad (about 29°). A chord longer than 2r gives NaN.
     */
    protected double centralAngle(Point point, double theta)
    {
        double radius;
        if (isAnimated())
        {
            radius = bounds3.width / 2;
        }
        else
        {
            double dx = Math.abs(center.x - point.x);
            double dy = Math.abs(center.y - point.y);
            radius = Math.sqrt(dx * dx + dy * dy);
        }
        double a = 2 * radius * radius;
        double b = a - (theta * theta);
        return Math.acos(b / a);
    }

    /**
     * Maps a value to its angle in degrees on the dial; fitAspect must have set scale and
     * startAngle.
     */
    protected int valueToPixel(double d)
    {
        return ChartUtils.roundToInt((d - minimum) * scale + startAngle);
    }

    /**
     * angle is in radians. Subtracting cos and sin means angle 0 lands to the left of point.
     * Example: angle 0, point (100,100), amounts 80 gives (20,100). Separate x and y amounts allow
     * elliptical dials.
     */
    protected Point offsetPoint(double angle, Point point, double amount1, double amount2)
    {
        Point result = new Point(0, 0);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        result.x = point.x - ChartUtils.roundToInt(cos * amount1);
        result.y = point.y - ChartUtils.roundToInt(sin * amount2);
        return result;
    }

    /**
     * A partial face is a pie polygon from the centre through one vertex per whole degree. Its
     * first and last rim points are stored in ringPercents[2] and [3], where drawOuterBand reads
     * them, so this must run before drawSectorBorder.
     */
    protected void drawArcBody(AbstractCanvas canvas)
    {
        DoublePoint point = new DoublePoint();
        if (sweepAngle < 360)
        {
            points.clear();
            DoublePoint startPoint = getArcs().centerPoint(bounds3);
            points.add(startPoint);
            for (int angle = startAngleOffset; angle <= sweepAngle + startAngleOffset; angle++)
            {
                point = canvas.pointOnEllipse(bounds3, angle, 0);
                points.add(point);
            }

            points.add(startPoint);
            getArcs().ringPercents[2] = (DoublePoint) points.get(1);
            getArcs().ringPercents[3] = (DoublePoint) points.get((points.size() - 2));
            DoublePoint pts[] = new DoublePoint[points.size()];
            points.toArray(pts);
            canvas.polygon(pts);
        }
        else
        {
            canvas.ellipse(bounds3);
        }
        drawSectorBorder(canvas);
        drawLowHighPointers(canvas);
    }

    /**
     * Minor ticks use only the two end points; the other arrow-head corners stay at the origin.
     */
    protected void drawHand(AbstractCanvas canvas, Point point1, Point point2)
    {
        getMinorTick().drawArrowHead(canvas, point1, new Point(0, 0), new Point(0, 0), point2, new Point(0, 0), new Point(0, 0));
    }

    /**
     * Major ticks pass a full six-point outline, built by drawTickLabels.
     */
    protected void drawHandArrow(AbstractCanvas canvas, Point point1, Point point2, Point point3, Point point4, Point point5, Point point6)
    {
        getMajorTick().drawArrowHead(canvas, point1, point2, point3, point4, point5, point6);
    }

    @Override
    public void setChart(Chart value)
    {
        // With a chart attached the gauge animates, stays out of the legend and gets fresh centre
        // and bounds objects, and the arcs helper moves to the same chart.
        super.setChart(value);
        if (value != null)
        {
            setAnimated(true);
            setShowInLegend(false);
            center   = new Point(0, 0);
            bounds3  = new Rectangle();
            getArcs().setChart(value);
        }
    }

    /**
     * Dropping the cached shapes lets their getters rebuild them with the new palette; tick shapes
     * and the digital label are kept.
     */
    public void setColors(Color2[] color2)
    {
        colors = color2;
        getArcs().setColors(colors);
        lowPointer  = null;
        highPointer = null;
        pin         = null;
        valueLabel  = null;
        titleText   = null;
        notifyChanged();
    }

    public boolean isShowLabels()
    {
        return showLabels;
    }

    /**
     * Built lazily from palette entries 12–15. The later brush calls win, so the pin ends with a
     * hidden, 1-px, palette-12 brush and a linear shaded shadow.
     */
    public ArrowShape getPin()
    {
        if (pin == null)
        {
            pin = new ArrowShape(chart, this);
            pin.setShading(true);
            pin.setArrowType(ArrowType.PIN);
            pin.setHorizRadius(5);
            pin.setVertRadius(arcWidth);
            pin.getBrush().setVisible(true);
            pin.getBrush().setGradientVisible(true);
            pin.getBrush().setColor(Color2.OUTLINE);
            pin.getShadowStyle().setDirection(Anchor.LINEAR);
            pin.getArrowPen().setColor(Color2.OUTLINE);
            pin.getBrush().setColor(PointerTool.colorAt(12, getColors()));
            pin.getBrush().setVisible(false);
            pin.getBrush().setWidth(1);
            pin.getShadowStyle().setVisible(true);
            pin.getShadowStyle().setStartColor(PointerTool.colorAt(13, getColors()));
            pin.getShadowStyle().setMiddleColor(PointerTool.colorAt(14, getColors()));
            pin.getShadowStyle().setEndColor(PointerTool.colorAt(15, getColors()));
            pin.getArrowPen().setTransparency(70);
        }
        return pin;
    }

    /**
     * Face marker with a radial gradient from palette entry 4 to 5. The highlight offset is fixed
     * from bounds3 at creation (left by width/5, up by height/7) and only changes when setColors
     * discards the marker. Without bounds3 the offset is zero.
     */
    public Marker getTitle2()
    {
        if (titleText == null)
        {
            titleText = new Marker(chart, true);
            titleText.setVisible(true);
            titleText.setSolid(true);
            titleText.setTransparency(0);
            titleText.getGradient().setVisible(true);
            titleText.getGradient().setStartColor(PointerTool.colorAt(4, getColors()));
            titleText.getGradient().setEndColor(PointerTool.colorAt(5, getColors()));
            titleText.getGradient().setVisible(true);
            titleText.getGradient().setDirection(Anchor.RADIAL);
            if (bounds3 == null)
                bounds3 = Rectangle.EMPTY;
            titleText.getGradient().setRadialX(-Math.round(bounds3.width / 5));
            titleText.getGradient().setRadialY(-Math.round(bounds3.height / 7));
        }
        return titleText;
    }

    public int getTickGap()
    {
        return tickGap;
    }

    public double getMinimum()
    {
        return minimum;
    }

    public double getMaximum()
    {
        return maximum;
    }

    public double getSweep()
    {
        return totalSweep;
    }

    /**
     * An empty series gets a zero point first, so reading index 0 cannot fail.
     */
    public double getValue()
    {
        if (getCount() == 0)
            add(0);
        return yValues.value[0];
    }

    public boolean isValueVisible()
    {
        return valueVisible;
    }

    public Axis getSettings()
    {
        return getYAxis();
    }

    /**
     * Hub shape built lazily from palette entries 16–19, with a 16-px radius in both directions.
     */
    public ArrowShape getValueLabel()
    {
        if (valueLabel == null)
        {
            valueLabel = new ArrowShape(chart, this);
            valueLabel.getBrush().setSolid(true);
            valueLabel.setShading(true);
            valueLabel.setArrowType(ArrowType.CENTER);
            valueLabel.setHorizRadius(16);
            valueLabel.setVertRadius(16);
            valueLabel.getBrush().setColor(PointerTool.colorAt(16, getColors()));
            valueLabel.getBrush().setVisible(false);
            valueLabel.getBrush().setWidth(2);
            valueLabel.getBrush().setVisible(true);
            valueLabel.getBrush().setColor(Color2.OUTLINE);
            valueLabel.getArrowPen().setColor(Color2.OUTLINE);
            valueLabel.getShadowStyle().setVisible(true);
            valueLabel.getShadowStyle().setStartColor(PointerTool.colorAt(17, getColors()));
            valueLabel.getShadowStyle().setMiddleColor(PointerTool.colorAt(18, getColors()));
            valueLabel.getShadowStyle().setEndColor(PointerTool.colorAt(19, getColors()));
            // valueLabel is already assigned, so this nested getter returns the same object; the
            // hub colour becomes its shadow end colour.
            valueLabel.setColor(getValueLabel().getShadowStyle().getEndColor());
            valueLabel.getArrowPen().setTransparency(70);
        }
        return valueLabel;
    }

    /**
     * Small rectangular box without shading, drawn below the pin by drawDigitalLabel.
     */
    public Pointer getDigitalLabelBox()
    {
        if (digitalLabel == null)
        {
            digitalLabel = new Pointer(chart, this);
            digitalLabel.setShading(false);
            digitalLabel.getPen().setSolid(true);
            digitalLabel.setColor(Color2.DISPLAY);
            digitalLabel.setStyle(AnchorPosition.RECTANGLE);
            digitalLabel.setHorizRadius(3);
            digitalLabel.setVertRadius(3);
            digitalLabel.getShadowStyle().setVisible(false);
        }
        return digitalLabel;
    }

    /**
     * getValue ensures index 0 exists before it is written; listeners are notified only when the
     * value actually changes.
     */
    public void setValue(double d)
    {
        if (getValue() != d)
        {
            yValues.value[0] = d;
            notifyChanged();
        }
    }

    /**
     * Each arc is drawn on a rectangle inset from bounds3 by one fifth of the smaller radius plus
     * the label size. That size is the font height for arc-following labels, otherwise the text
     * width of the maximum. Example: radii 100 and a 12-px font give an inset of 20 + 12 = 32 px
     * per side.
     */
    protected void drawLowHighPointers(AbstractCanvas canvas)
    {
        if (getLowPointer().getVisible())
        {
            Rectangle rectangle = bounds3.copy();
            int radius = (int) Math.round(Math.min(getRadiusX(), getRadiusY()) / 5.0D) * -1;
            if (getSettings().getSettings().isVisible())
            {
                if (isShowLabels())
                    radius -= canvas.fontTextHeight(getSettings().getSettings().getFont());
                else
                    radius -= canvas.textWidth(getSettings().getSettings().getFont(), String.valueOf(getMaximum()));
            }
            rectangle.inflate(radius, radius);
            // The clamped values are written back to the fields, so out-of-range settings are
            // corrected permanently.
            lowValue = Math.max(minimum, lowValue);
            lowEnd   = Math.min(maximum, lowEnd);
            lowPointer.drawArc(canvas,
                               valueToPixel(lowValue),
                               valueToPixel(lowEnd),
                               rectangle);
        }
        if (getHighPointer().getVisible())
        {
            Rectangle rectangle = bounds3.copy();
            int radius = (int) Math.round(Math.min(getRadiusX(), getRadiusY()) / 5.0D) * -1;
            if (getSettings().getSettings().isVisible())
            {
                if (isShowLabels())
                    radius -= canvas.fontTextHeight(getSettings().getSettings().getFont());
                else
                    radius -= canvas.textWidth(getSettings().getSettings().getFont(), String.valueOf(maximum));
            }
            rectangle.inflate(radius, radius);
            highValue = Math.max(minimum, highValue);
            highEnd   = Math.min(maximum, highEnd);
            highPointer.drawArc(canvas,
                                valueToPixel(highValue),
                                valueToPixel(highEnd),
                                rectangle);
        }
    }

    public void setValueVisible(boolean visible)
    {
        if (valueVisible != visible)
        {
            valueVisible = visible;
            notifyChanged();
        }
    }

    @Override
    protected void drawAllValues()
    {
        // The order sets the stacking: face and bands first, then ticks and labels drawn with the
        // grid pen, then the sub-gauges, then the pin and hub on top.
        if (chart != null && getSettings() != null)
        {
            fitAspect();
            refreshScale();
            AbstractCanvas canvas = createDrawer(getPenPaint(), getTitle2());
            drawArcBody(canvas);
            canvas = createDrawer(getSettings().getGridSettings(), null);
            drawTickLabels(canvas);
            drawBigPointer(canvas);
            drawSmallPointer(canvas);
            canvas = createDrawer(getPenPaint(), null);
            drawCenterPin(canvas);
        }
    }

    @Override
    protected void animateItems(int index)
    {
        // A new random value in [minimum, maximum) is set on each animation step, which notifies
        // listeners when it differs.
        Random random = new Random();
        setValue(getMinimum()+ ((getMaximum()- getMinimum())*random.nextDouble()));
    }

    /**
     * Draws the optional centre title, then one major tick (and label) per increment from minimum,
     * then the minor ticks between them. It only runs when axis labels are automatic, and a zero
     * increment is treated as 10. Angles use the convention of offsetPoint.
     */
    protected void drawTickLabels(AbstractCanvas canvas)
    {
        if (getSettings() != null && getSettings().isLabelsAuto())
        {
            DecimalFormat numberFormat;
            double actRange = 0.0D, point, rads, rads2, rads3;
            Point point2, point3;
            String gridLabel, strValue;
            double pointer;
            int inc = 0;
            getSettings().getGridSettings().setVisible(false);
            double increment = getSettings().getIncrement();
            if (increment == 0.0D)
                increment = 10.0D;
            if (getSettings().getTitle().isVisible() && getSettings().getTitle().getText().length() > 0)
            {
                canvas.setFont(getSettings().getTitle().getFont());
                float width  = canvas.textWidth(getSettings().getTitle().getText());
                float height = canvas.getFontHeight();
                // The title is centred on a point left of the centre by half-width / 2.5; for a
                // 200-px dial that is 40 px.
                canvas.textOut((int) (center.x - Math.round(bounds3.width / 2 / 2.5D + width / 2D)),
                               (int) (center.y - Math.round(height / 2D)),
                               getSettings().getTitle().getText());
            }
            if (getSettings().getMajorTickStyle().isVisible() || getSettings().getSettings().isVisible())
            {
                // The axis tick style is overwritten from the major tick shape, so the shape, not
                // the axis, controls tick length and pen.
                getSettings().getMajorTickStyle().setLength(getMajorTick().getVertRadius());
                getSettings().getMajorTickStyle().assign(getMajorTick().getBrush());
                canvas.setFont(getSettings().getSettings().getFont());
                canvas.setPen(getMajorTick().getBrush());
                double radiusX = bounds3.width / 2 - getSettings().getMajorTickStyle().getLength();
                double radiusY = bounds3.height / 2 - getSettings().getMajorTickStyle().getLength();
                inc = canvas.getFontHeight();
                // Tick angles in degrees: startAngle − 90 + totalSweep × actRange / range. With
                // start 30, sweep 300 and range 100, the minimum sits at −60° (lower left) and the
                // maximum at 240° (lower right).
                if (range != 0.0D && increment != 0.0D)
                {
                    actRange = 0.0D;
                    do
                    {
                        point = startAngle - 90D + (totalSweep * actRange) / range;
                        // The constant is π/180, converting degrees to radians for offsetPoint.
                        rads = 0.017453292519943295D * point;
                        point2 = offsetPoint(rads, center, radiusX, radiusY);
                        point3 = offsetPoint(rads, center, bounds3.width / 2, bounds3.height / 2);
                        // The side points sit ±0.1 × horizontal radius degrees either side at the
                        // inner end and ±0.2 × at the rim, giving a tapered tick.
                        rads2 = 0.017453292519943295D * (point + getMajorTick().getHorizRadius() * 0.10000000000000001D);
                        rads3 = 0.017453292519943295D * (point - getMajorTick().getHorizRadius() * 0.10000000000000001D);
                        drawHandArrow(canvas,
                                      point2,
                                      offsetPoint(rads2, center, radiusX, radiusY),
                                      offsetPoint(rads3, center, radiusX, radiusY),
                                      point3,
                                      offsetPoint(0.017453292519943295D * (point + getMajorTick().getHorizRadius() * 0.20000000000000001D), center, bounds3.getWidth() / 2D, bounds3.getHeight() / 2D),
                                      offsetPoint(0.017453292519943295D * (point - getMajorTick().getHorizRadius() * 0.20000000000000001D), center, bounds3.getWidth() / 2D, bounds3.height / 2));
                        if (getSettings().getSettings().isVisible())
                        {
                            numberFormat = new DecimalFormat(getSettings().getSettings().getValueFormat());
                            strValue = numberFormat.format(getMinimum() + actRange);
                            // Index −1 is passed because labels here are produced per value, not
                            // per data point.
                            gridLabel = chart.getParent().getAxisLabelResolver().resolveLabel(getSettings(), this, -1, strValue);
                            double length = canvas.textWidth(gridLabel);
                            if (isShowLabels())
                            {
                                // Half the angle that the label's width spans at the rim; stepping
                                // back by it centres the rotated text on the tick.
                                double theta = centralAngle(point3, length) / 2.0D;
                                if (isValueVisible())
                                    point2 = offsetPoint(rads - theta, center, radiusX - inc / 4, radiusY - inc / 4);
                                else
                                    point2 = offsetPoint(rads - theta, center, (bounds3.width / 2) + inc, (bounds3.height / 2) + inc);
                                canvas.textOut(point2.x, point2.y, gridLabel, 90D - point);
                            }
                            else
                            {
                                if (isValueVisible())
                                {
                                    point2 = offsetPoint(rads, center, radiusX - inc / 2, radiusY - inc / 2);
                                    // Lifts labels further from horizontal by a share of the font
                                    // height: at 240° the lift is |150| / 180 × inc, about 10 px
                                    // for a 12-px font.
                                    pointer = point - 90D;
                                    if (pointer < 0.0D)
                                        pointer *= -1D;
                                    point2.y = (int) (point2.y - Math.round(((pointer * 0.005555555555555556D) * inc)));
                                }
                                else
                                {
                                    point2 = offsetPoint(rads, center, (bounds3.width / 2) + inc, (bounds3.height / 2) + inc);
                                }
                                // Folds the angle into 0..180 so the shift grows from the left
                                // side to the right. At 0° text starts at the point, at 180° it
                                // ends there, and at 240° (folded to 120) it moves left by two
                                // thirds of its width.
                                if (point > 180D)
                                    point = 180D - (point - 180D);
                                if (point < 0.0D)
                                    point *= -1D;
                                point2.x = (int) (point2.x - Math.round((point * 0.005555555555555556D) * length));
                                point2.x = point2.x;
                                point2.y = point2.y;
                                canvas.textOut(point2.x, point2.y, gridLabel);
                            }
                        }
                        actRange += increment;
                    }
                    while (actRange <= range && totalSweep < 360.0D || actRange < range && totalSweep >= 360.0D);
                }
            }
            // getLabelDecimals() is used as the number of minor ticks per major interval, so 0
            // turns minor ticks off.
            if (range != 0.0D && getSettings().getLabelStyle().isVisible() && getSettings().getLabelDecimals() > 0)
            {
                getSettings().getLabelStyle().setLength(getMinorTick().getVertRadius());
                getSettings().getLabelStyle().assign(getMinorTick().getBrush());
                canvas.setPen(getMinorTick().getBrush());
                // Minor ticks end tickGap pixels inside the rim and reach inward by the minor
                // tick's length.
                double r1X = (bounds3.width / 2 - getSettings().getLabelStyle().getLength()) - getTickGap();
                double r1Y = (bounds3.height / 2 - getSettings().getLabelStyle().getLength()) - getTickGap();
                if (increment != 0.0D)
                {
                    // Example: increment 10 with 4 minor ticks gives a step of 2, so ticks fall at
                    // 2, 4, 6 and 8 in each interval.
                    double increment2 = increment / (getSettings().getLabelDecimals() + 1);
                    actRange = 0.0D;
                    do
                    {
                        for (int k = 1; k <= getSettings().getLabelDecimals(); k++)
                        {
                            rads = 0.017453292519943295D * (startAngle - 90D + (k * increment2 + actRange) * totalSweep / range);
                            point2 = offsetPoint(rads, center, r1X, r1Y);
                            Point r2 = offsetPoint(rads, center, (bounds3.width / 2) - getTickGap(), (bounds3.height / 2) - getTickGap());
                            drawHand(canvas, point2, r2);
                        }

                        actRange += increment;
                    }
                    while (actRange <= range - increment);
                }
            }
        }
    }

    /**
     * Second half of the hub, drawn after the pin so it sits over the pin's base.
     */
    protected void drawValueBack(AbstractCanvas canvas)
    {
        if (getValueLabel().getVisible())
            valueLabel.drawShape(canvas,
                                 false,
                                 getCenterX(),
                                 getCenterY(),
                                 valueLabel.getHorizRadius(),
                                 valueLabel.getVertRadius(),
                                 valueLabel.getBrush().getColor(),
                                 valueLabel.getArrowType());
    }

    public void setArcWidth(int width)
    {
        if (arcWidth != width)
        {
            arcWidth = width;
            notifyChanged();
            ChartUtils.roundToInt(10D);
        }
    }

    @Override
    public String getName()
    {
        // The display name comes from the localization table by key.
        return Messages.translate("GalleryCircularGauge");
    }

    public boolean isWideRing()
    {
        return wideRing;
    }

    public double getHighEnd()
    {
        return highEnd;
    }

    @Override
    protected void loadBounds()
    {
        // A non-empty clipBounds overrides the base layout; layoutLabels returns that same object.
        if (!clipBounds.isEmpty())
            bounds = clipBounds.copy();
        else
            super.loadBounds();
    }

    @Override
    protected void fireStartEvent()
    {
        // The style profile is re-applied before the base start handling, and bounds3 is rebuilt
        // afterwards from getBounds() so later drawing uses the latest bounds.
        applyFontStyle();
        super.fireStartEvent();
        updateBounds2();
    }
}
