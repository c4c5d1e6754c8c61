/*
 * Draws each value as a pointer shape at a 3D depth. A line pen can join each point to the
 * previous drawn point, and a base-line pen can drop a line to the vertical axis end. recalcItem
 * drives each point: updatePoint works out its screen position according to the fill mode for null
 * values, draws the pointer and sets the depth bounds, then recalcItem draws the lines. The last
 * drawn position is kept in lastX, lastY and lastZ between calls, so the connecting lines depend
 * on points being recalculated in index order.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;

// This class represents a 3D version of the Points Series.
public class Points3DSeries extends ValueSeries {
    private FillMode mode; // how null points are drawn

    // position of the most recently drawn point:
    private transient int lastX;
    private transient int lastY;
    private transient int lastZ;

    /**
     * Depth size added to the z maximum in getMaxValue and halved in updateBounds to give the
     * marker's depth span; zero unless changed.
     */
    private double depthOffset = 0.0d;

    private Pointer pointer;
    private ChartPen linePen;

    private ChartPen baseLinePen;

    private transient PointModifier listener  = null;

    public Points3DSeries() {
        this((Chart) null);
    }

    public Points3DSeries(Chart aChart) {
        super(aChart);

        mode = FillMode.SKIP;

        pointer = new Pointer(chart, this);
        linePen = new ChartPen(chart, Color2.BLACK);
    }

    /**
     * Nothing is drawn unless pointer.isShading() is true. The point colour is applied before the
     * listener is told of the style, and drawing uses the pointer radii and the chart's 3D view
     * flag.
     */
    private void drawPointer(int valueIndex, int x, int y) {

        // determine if any pointer style changes are going to be applied:
        if (pointer.isShading()) {
            Color2 c = getColor(valueIndex);
            pointer.applyStyle(chart.getGraphics(), c);

            AnchorPosition ps = pointer.getStyle();

            notifyListener(valueIndex, ps, c);

            pointer.drawPointer(chart.getGraphics(), chart.getAspect().getView3D(), x, y,
                    pointer.getHorizRadius(), pointer.getVertRadius(), c, ps);
        }
    }

    private boolean updatePoint(int i, Point p) {
        // checks whether the point is empty:

        boolean result = false;

        // A null value goes to the fill-mode branch below; a present value is positioned, drawn
        // and returned as true unless SKIP mode cuts the line.
        boolean ok = !isNull(i);

        if (ok) {

            updatePointAt(i);

            p.x = calcXPos(i);
            p.y = calcYPos(i);

            drawPointer(i, p.x, p.y);

            // The i > 0 guard keeps isNull(i - 1) in range.
            if (getMode() == FillMode.SKIP && i > 0) {
                // The position is still stored as the last point so the next point can join to it,
                // but returning false stops recalcItem from drawing any line here.
                boolean drawLine = isNull(i - 1);
                if (drawLine) {
                    // previous point is empty: no line is drawn to this point
                    lastX = p.x;
                    lastY = p.y;
                    lastZ = getMiddleZ();
                    return result;
                }
            }

        } else {
            // ZERO mode places the null point at x equal to its index and y equal to 0, e.g. index
            // 4 maps (4, 0) to pixels, and returns true so lines are drawn to it.
            if (getMode() == FillMode.ZERO) {
                p.x = calcXPosValue((double) i);
                p.y = calcYPosValue(0);

                updatePointAt(i);
                return true;
            } else if (getMode() == FillMode.PREVIOUS) {
                // check if first point
                if (i == 0) {
                    lastX = calcXPosValue((double) i);
                    lastY = calcYPosValue(0);
                    updatePointAt(i);
                }

                // PREVIOUS mode reuses the last drawn position; at index 0 the block above seeds
                // it with x 0 and y 0 in axis values.
                p.x = lastX;
                p.y = lastY;

                // The depth bounds keep the last point's z, and the method returns false, so
                // recalcItem draws no lines for this point.
                updateBounds(i, lastZ);
            }
        }

        return ok;
    }

    /** Depth position of the last point and the depth span of its marker. */
    private transient int zPosition;
    private transient int minZ;
    private transient int maxZ;

    private void updateBounds(int i, int z) {
        zPosition = z;

        // Half the depth size of depthOffset, at least 1: a size of 10 puts minZ and maxZ 5 either
        // side of the middle, and a size of 0 or 1 gives 1.
        int hl = Math.max(1, chart.getAxes().getDepth().calcSizeValue(depthOffset) / 2);

        minZ = getMiddleZ() - hl;
        maxZ = getMiddleZ() + hl;
    }

    @Override
    public int hitTest(int x, int y) {
        int result = super.hitTest(x, y);

        // When the base test finds nothing and pointers are shown, points are checked in index
        // order and the first within the pointer radii is returned.
        if ((result == -1) && pointer.isShading()) {
            for (int t = 0; t < getCount(); t++) {
                Point p = new Point(x, y);

                if (chart != null) {
                    p = chart.getGraphics().calc2DPoint(x, y, getZPosition(t));
                }

                int ax = calcXPos(t);
                int ay = calcYPos(t);

                // accept a point within the pointer size
                if ((Math.abs(ax - p.x) < pointer.getHorizRadius())
                        && (Math.abs(ay - p.y) < pointer.getVertRadius())) {
                    return t;
                }
            }
        }

        return result;
    }

    protected void notifyListener(int valueIndex, AnchorPosition ps, Color2 c) {
        if (listener != null) {
            listener.getPointerStyle(this, valueIndex, ps);
        }
    }

    @Override
    protected void drawMarkLabel(int valueIndex, String labelText, MarkPosition newPosition) {
        updatePointAt(valueIndex);

        // With pointers shown the mark is offset from the middle depth, e.g. start 10 and end 30
        // give 20; otherwise from the start depth.
        getAxisData().setIndex((pointer.isShading()) ? (getStartZ() + getEndZ()) / 2
                : getStartZ());
        getAxisData().offsetItem(newPosition);

        super.drawMarkLabel(valueIndex, labelText, newPosition);
    }

    @Override
    public void setColor(Color2 aColor) {
        super.setColor(aColor);

        if (pointer != null && pointer.getPenColor() != aColor) {
            pointer.setColor(aColor);
        }
        invalidate();
    }

    /**
     * @param valueIndex -1 for Series marker, or specific index for a point.
     */
    @Override
    protected void drawMarker(Graphics g, int valueIndex, Rectangle position) {

        if (pointer.isShading()) {
            Color2 c = (valueIndex == -1) ? getColor() : getColor(valueIndex);

            pointer.drawBox(g, c, position, getLinePen().isVisible());
        } else {
            super.drawMarker(g, valueIndex, position);
        }
    }

    @Override
    public void resetBounds(BoundsData bounds) {
        super.resetBounds(bounds);

        pointer.adjustSize(bounds);
    }

    @Override
    public void setChart(Chart aChart) {
        super.setChart(aChart);

        if (pointer != null) {
            pointer.setChart(aChart);
        }

        if (linePen != null) {
            linePen.setChart(aChart);
        }
    }

    @Override
    public Color2 getColor() {
        return super.getColor();
    }

    @Override
    public void setPreset(int aStyle) {
        // Numbers 1 to 13 each change one pointer, line, mark or axis-data setting, with 8 to 13
        // picking a pointer shape; any other number goes to the base class.
        switch (aStyle) {
            case 1:
                getPointer().setShading(false);
            break;

            case 2:
                getLinePen().setVisible(false);
            break;

            case 3:
                setShowMarks(true);
            break;

            case 4:
                getAxisData().setVisible(true);
            break;

            case 5:
                getPointer().getBrush().setVisible(false);
            break;

            case 6:
                getPointer().getPen().setVisible(false);
            break;

            case 7:
                getPointer().setBevelled(false);
            break;

            case 8:
                getPointer().setStyle(AnchorPosition.TRIANGLE);
            break;

            case 9:
                getPointer().setStyle(AnchorPosition.STAR);
            break;

            case 10:
                getPointer().setStyle(AnchorPosition.CIRCLE);
            break;

            case 11:
                getPointer().setStyle(AnchorPosition.DOWN_TRIANGLE);
            break;

            case 12:
                getPointer().setStyle(AnchorPosition.CROSS);
            break;

            case 13:
                getPointer().setStyle(AnchorPosition.DIAMOND);
            break;

            default:
                super.setPreset(aStyle);
            break;
        }
    }

    @Override
    public void clearBounds(BoundsData bounds) {
        super.clearBounds(bounds);

        pointer.adjustBounds(bounds);
    }

    @Override
    protected void animateItems(int numValues) {
        AnimationState state = computeAnimation(numValues);

        // Adds numValues points, each coordinate being 100 times a value from the animation state.
        for (int t = 1; t <= numValues; t++) {
            addPoint(100.0 * state.random(), 100.0 * state.random(), 100.0 * state.random());
        }
    }

    @Override
    public void recalcItem(int i) {
        Point p = new Point(0, 0);

        // When updatePoint returns false neither line is drawn and the last position stays as
        // updatePoint left it.
        boolean b = updatePoint(i, p);

        if (b) {
            Graphics g = chart.getGraphics();
            int z;

            if (getBaseLinePen().isVisible()) {
                z = getZPosition(i);

                // line down to the vertical axis end
                g.setPen(getBaseLinePen());

                // The base line starts at the pointer's bottom edge and is drawn only when that
                // edge lies above the axis end, e.g. p.y 100, radius 4 and end 300 draw from 104
                // to 300.
                if ((p.y + pointer.getVertRadius() - getYAxis().endPos) < 0) {
                    g.moveTo(p.x, p.y + pointer.getVertRadius(), z);
                    g.lineTo(p.x, getYAxis().endPos, z);
                }
            }

            // The first visible point gets no joining line.
            if ((i > firstVisible) && getLinePen().isVisible()) {
                g.setPen(getLinePen());

                // start from the most recently drawn point
                g.moveTo(lastX, lastY, lastZ);

                // join to new point:
                g.lineTo(p.x, p.y, getMiddleZ());
            }

            lastX = p.x;
            lastY = p.y;
            lastZ = getMiddleZ();
        }
    }

    protected void updatePointAt(int valueIndex) {

        updateBounds(valueIndex, getZPosition(valueIndex));
    }

    @Override
    public double getMaxValue() {
        return valuesZ.getMaximum() + depthOffset;
    }

    @Override
    public String getName() {
        return Messages.translate("GalleryPoint3D"); //$NON-NLS-1$
    }

    public Pointer getPointer() {
        // Made if missing; each call also copies the series colour to the pointer when the
        // references differ and invalidates the series, so even a read through this getter
        // invalidates it.
        if (pointer == null) {
            pointer = new Pointer(chart, this);
        }

        if (getColor() != pointer.getPenColor()) {
            pointer.setColor(getColor());
        }

        invalidate();

        return pointer;
    }

    public ChartPen getLinePen() {
        return linePen;
    }

    public ChartPen getBaseLinePen() {
        if (baseLinePen == null) {
            baseLinePen = new ChartPen(chart, false);
        }

        return baseLinePen;
    }

    public FillMode getMode() {
        return mode;
    }
}
