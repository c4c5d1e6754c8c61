/*
 * Draws a surface as filled iso bands. Each visible grid cell is cut at the palette step values,
 * and each band between two steps is filled in its step's colour, with edges interpolated along
 * the cell's sides. drawAllValues caches the value lists, step count and base screen height in
 * fields before handing over to the superclass drawing. evaluate handles one cell: drawQuads
 * records the lowest and highest corner in minIndex and maxIndex and picks the first step, and
 * only then can pointAt read those fields while walking the steps upward. Bands go to drawPoly3D
 * in 3D view and to drawPolygon as flat points otherwise.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

public class IsoSurfaceSeries extends SurfaceSeries {
    /**
     * Copies of xValues, yValues and valuesZ taken by drawAllValues; zAxis holds the heights that
     * every band limit is compared with.
     */
    private ValueList xAxis;
    private ValueList yAxis;
    private ValueList zAxis;
    /**
     * True when the series has points and the graphics are not dirty at draw time; evaluate then
     * flattens the cell corners to basePosition in 3D view when isOutside is set.
     */
    private boolean clipToBounds;
    private boolean hasBrush;
    /**
     * Screen Y of level, computed once per draw; it replaces data heights for corners and cut
     * points when isOutside is true.
     */
    private int basePosition;
    /**
     * Number of palette steps, read at the start of each draw; noOp and the step loops stop there.
     */
    private int pointCount;
    /**
     * Value of the palette step being drawn; interpolatePoint finds where each cell edge reaches
     * this height.
     */
    private double currentValue;
    /**
     * 2D point buffer reused by drawSurfacePoints and dropped after each draw.
     */
    private Point[] polygonPoints;
    private double level;
    /**
     * Flag behind isOutside, set through configureDrawing.
     */
    private boolean wireframe2;
    /**
     * Corner indices of the current cell's lowest and highest Z, written by drawQuads and read by
     * pointAt.
     */
    private int minIndex;
    private int maxIndex;
    /**
     * Outline brush, created on the first call of prepareStyle; pointAt draws the band edges with
     * it.
     */
    private Brush cursor;
    private SeriesPainter painter = new SeriesPainter(this);

    public IsoSurfaceSeries() {
        this((Chart)null);
    }

    public IsoSurfaceSeries(Chart ownerChart) {
        // Colours start from automatic colouring rather than the palette; drawAllValues only
        // recolours steps when usePalette is on.
        super(ownerChart);
        this.usePalette = false;
        this.autoColor = true;
    }

    // Recomputes the colour of every palette step from its value.
    private void noOp() {
        PaletteStep step;
        // Relies on pointCount already holding the step count, so drawAllValues sets it before
        // calling this.
        for(int i = 0; i < this.pointCount; ++i) {
            step = this.getSteps().getStep(i);
            step.color = this.colorAt(step.value);
            this.getSteps().set(i, step);
        }

    }

    // Finds the lowest and highest corner of the current cell and returns
    // the first palette step above the lowest one, or -1.
    private int drawQuads() {
        // Corners are listed around the cell, so successive entries are neighbours.
        int[] _corners = new int[]{this.corner00, this.corner10, this.corner11, this.corner01};
        this.minIndex = _corners[0];
        double _max = this.zAxis.getValue(this.minIndex);
        this.maxIndex = this.minIndex;
        double _min = _max;

        int i;
        // Min and max both start at the first corner, so the other three are compared against it.
        for(i = 1; i <= 3; ++i) {
            if (this.zAxis.getValue(_corners[i]) < _min) {
                _min = this.zAxis.getValue(_corners[i]);
                this.minIndex = _corners[i];
            } else if (this.zAxis.getValue(_corners[i]) > _max) {
                _max = this.zAxis.getValue(_corners[i]);
                this.maxIndex = _corners[i];
            }
        }

        // Example: steps 0, 10, 20 and a lowest corner of 5 give 1, since step 0 is not above 5. A
        // result of -1 means no step cuts this cell, and evaluate draws nothing for it.
        for(i = 0; i < this.pointCount; ++i) {
            if (this.getSteps().getStep(i).value > _min) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Starts point at corner from and moves it toward corner to by the fraction of the Z change
     * that currentValue covers. In 3D view point.y is left untouched, so callers set it to the
     * band height first.
     */
    private void interpolatePoint(int from, int to, Point3D point) {
        point.x = this.calcXPos(from);
        if (this.chart.getAspect().getView3D()) {
            point.z = this.getZPosition(from);
        } else {
            point.y = this.getYAxis().valueToPosition(this.getValuesZ().getValue(from));
        }

        double _tmp = this.zAxis.getValue(to) - this.zAxis.getValue(from);
        // A flat edge uses 1 as the divisor, avoiding a division by zero.
        double d = _tmp == (double)0.0F ? (double)1.0F : _tmp;
        // Example: Z of 10 at from, 30 at to and a currentValue of 15 give d = 0.25, so the point
        // moves a quarter of the way.
        d = (this.currentValue - this.zAxis.getValue(from)) / d;
        // Only an edge whose ends differ in X moves the point sideways.
        if (this.xAxis.getValue(from) != this.xAxis.getValue(to)) {
            point.x -= ChartUtils.roundToInt((point.x - this.calcXPos(to)) * d);
        }

        // A change along the Y data moves the point in depth in 3D view. In 2D view it moves the
        // point in screen Y, through the Y axis applied to Z values.
        if (this.yAxis.getValue(from) != this.yAxis.getValue(to)) {
            if (this.chart.getAspect().getView3D()) {
                point.z -= ChartUtils.roundToInt(d * (point.z - this.getZPosition(to)));
            } else {
                point.y -= ChartUtils.roundToInt(d * (point.y - this.getYAxis().valueToPosition(this.getValuesZ().getValue(to))));
            }
        }

    }

    /**
     * Writes into pt the two neighbours of corner i around the cell, overwriting its contents; for
     * corner00 these are corner01 and corner10.
     */
    private void mapIndex(int i, Point pt) {
        int pX = pt.x;
        int pY = pt.y;
        int e;
        int k;
        if (i == this.corner00) {
            e = this.corner01;
            k = this.corner10;
        } else if (i == this.corner10) {
            e = this.corner00;
            k = this.corner11;
        } else if (i == this.corner11) {
            e = this.corner10;
            k = this.corner01;
        } else {
            e = this.corner11;
            k = this.corner00;
        }

        pt.x = e;
        pt.y = k;
    }

    private void drawPolygon(Point[] _polygon) {
        Graphics g = this.chart.getGraphics();
        // Fill transparency is forced off for the polygon and put back afterwards, so later
        // drawing keeps the chart's setting.
        boolean savedTransparent = g.getFill().getStyle().isTransparent();
        g.getFill().getStyle().setTransparent(false);
        g.drawPolygon(_polygon);
        g.getFill().getStyle().setTransparent(savedTransparent);
    }

    /**
     * In 2D view only x and y of each corner are used, and z is dropped.
     */
    private void drawSurfacePoints(Point3D[] cn) {
        if (this.chart.getAspect().getView3D()) {
            this.drawPoly3D(cn);
        } else {
            int len = cn.length;
            // The buffer is taken from copyPoints with length len and then filled afresh.
            this.polygonPoints = this.copyPoints(len, this.polygonPoints);

            int i;
            for(i = 0; i < len; ++i) {
                this.polygonPoints[i] = new Point(cn[i].x, cn[i].y);
            }

            this.drawPolygon(this.polygonPoints);
        }

    }

    /**
     * Sets the marker from the base colour. While neither wireframe nor clipped, the pen takes the
     * step colour; otherwise the pen is hidden.
     */
    private void applyColor(Color2 c) {
        Graphics g = this.chart.getGraphics();
        g.setMarker(this.getBaseColor());
        if (!this.isWireframe() && !this.isClipped()) {
            Color2 col = c;
            // A base colour alpha below 255 is blended into the step colour, so translucent
            // surfaces stay translucent.
            if (this.getBaseColor().getColor().getAlpha() < 255) {
                col = Color2.blend(this.getBaseColor().getColor().getAlpha(), c);
            }

            g.getPen().setColor(col);
        } else {
            g.getPen().setVisible(false);
        }

    }

    private void drawPoly3D(Point3D[] cn) {
        Graphics g = this.chart.getGraphics();
        boolean savedTransparent = g.getFill().getStyle().isTransparent();
        // Same save, force-opaque and restore of fill transparency as drawPolygon, but with 3D
        // points.
        g.getFill().getStyle().setTransparent(false);
        g.polygon(cn);
        g.getFill().getStyle().setTransparent(savedTransparent);
    }

    // Fills the iso bands of the current cell, starting at the given palette step.
    private void pointAt(int step) {
        // The corner diagonally across from the lowest one.
        int opposite = this.drawRow(this.minIndex);
        Point3D cut1 = new Point3D();
        Point3D cut2 = new Point3D();
        Point3D cut3 = new Point3D();
        Point3D cut4 = new Point3D();
        Graphics g = this.chart.getGraphics();
        Point[] pt = new Point[]{new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};
        // p2 and lastPoint are the two ends of the edge where the next band starts; for the first
        // band both sit at the lowest corner.
        Point3D p2 = this.cornerPoint(this.minIndex);
        Point3D lastPoint = new Point3D(p2.x, p2.y, p2.z);
        int minCorner = this.minIndex;
        Point tmp = new Point(0, 0);
        // xOk and yOk receive the two neighbours of the lowest corner.
        this.mapIndex(this.minIndex, tmp);
        int xOk = tmp.x;
        int yOk = tmp.y;
        Point3D xPoint = this.cornerPoint(xOk);
        Point3D yPoint = this.cornerPoint(yOk);
        Point3D corner = this.cornerPoint(opposite);
        // firstX and firstY record that the level has passed the neighbours xOk and yOk, and
        // drawnCorner that it passed the opposite corner. drawnBoth marks the case where the
        // opposite corner is passed before either neighbour.
        boolean firstX = false;
        boolean firstY = false;
        boolean drawn = false;
        boolean drawnCorner = false;
        boolean drawnBoth = false;
        int lastCorner = minCorner;

        // Starts at the step chosen by drawQuads; each pass fills one band from the previous edge
        // up to the current step value.
        for (; step < this.pointCount; ++step) {
            this.currentValue = this.getSteps().getStep(step).value;
            // The base colour and its visibility are restored once the band is drawn.
            Color2 savedColor = this.getBaseColor().getColor();
            boolean sel = this.getBaseColor().isVisible();
            // Steps without a colour are drawn in the default colour.
            if (this.getSteps().getStep(step).color == Color2.EMPTY) {
                this.applyColor(Color2.DEFAULT);
            } else {
                this.applyColor(this.getSteps().getStep(step).color);
            }

            // When the first band already reaches the highest corner, the whole cell is one
            // colour, so the full quad is filled and the loop ends.
            if (!drawn && this.currentValue >= this.zAxis.getValue(this.maxIndex)) {
                if (this.chart.getAspect().getView3D()) {
                    g.setPoint3D(pt[0], p2.x, p2.y, p2.z);
                    g.setPoint3D(pt[1], xPoint.x, xPoint.y, xPoint.z);
                    g.setPoint3D(pt[2], corner.x, corner.y, corner.z);
                    g.setPoint3D(pt[3], yPoint.x, yPoint.y, yPoint.z);
                    this.drawPolygon(pt);
                } else {
                    this.drawSurfacePoints(new Point3D[]{p2, xPoint, corner, yPoint});
                }
                break;
            }

            // In 3D view both cut points share the band height, capped at the highest corner, or
            // the base position when isOutside.
            if (this.chart.getAspect().getView3D()) {
                if (this.isOutside()) {
                    cut1.y = this.basePosition;
                } else {
                    cut1.y = this.calcYPosValue(Math.min(this.zAxis.getValue(this.maxIndex), this.currentValue));
                }

                cut2.y = cut1.y;
            }

            // The level reaches xOk for the first time; the polygon's shape depends on whether it
            // has also reached yOk or the opposite corner.
            if (!firstX && this.currentValue >= this.zAxis.getValue(xOk)) {
                firstX = true;
                if (firstY && this.currentValue >= this.zAxis.getValue(minCorner)) {
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, this.cornerPoint(minCorner), xPoint});
                    lastCorner = opposite;
                } else if (!firstY && this.currentValue >= this.zAxis.getValue(yOk)) {
                    firstY = true;
                    if (this.currentValue >= this.zAxis.getValue(opposite)) {
                        drawnCorner = true;
                        this.drawSurfacePoints(new Point3D[]{p2, lastPoint, yPoint, corner, xPoint});
                        minCorner = opposite;
                        lastCorner = opposite;
                    } else {
                        this.interpolatePoint(opposite, xOk, cut1);
                        this.interpolatePoint(opposite, yOk, cut2);
                        this.drawSurfacePoints(new Point3D[]{lastPoint, p2, xPoint, cut1, cut2, yPoint});
                        minCorner = opposite;
                        lastCorner = opposite;
                    }
                } else if (this.currentValue >= this.zAxis.getValue(opposite)) {
                    if (drawnCorner) {
                        this.drawSurfacePoints(new Point3D[]{p2, xPoint, cut3});
                        lastCorner = opposite;
                    } else {
                        drawnCorner = true;
                        this.interpolatePoint(opposite, yOk, cut1);
                        this.interpolatePoint(minCorner, yOk, cut2);
                        this.drawSurfacePoints(new Point3D[]{p2, xPoint, corner, cut1, cut2});
                        lastCorner = opposite;
                    }
                } else {
                    this.interpolatePoint(xOk, opposite, cut1);
                    this.interpolatePoint(minCorner, yOk, cut2);
                    this.drawSurfacePoints(new Point3D[]{xPoint, p2, lastPoint, cut2, cut1});
                    lastCorner = opposite;
                }
            } else if (!firstY && this.currentValue >= this.zAxis.getValue(yOk)) {
                firstY = true;
                if (drawnCorner) {
                    if (drawnBoth) {
                        p2 = new Point3D(cut4.x, cut4.y, cut4.z);
                        this.drawSurfacePoints(new Point3D[]{lastPoint, yPoint, cut4});
                    } else {
                        this.drawSurfacePoints(new Point3D[]{p2, lastPoint, yPoint});
                    }
                } else if (firstX && this.currentValue >= this.zAxis.getValue(lastCorner)) {
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, yPoint, this.cornerPoint(lastCorner)});
                    minCorner = opposite;
                } else if (!firstX && this.currentValue >= this.zAxis.getValue(xOk)) {
                    firstX = true;
                    this.interpolatePoint(opposite, xOk, cut1);
                    this.interpolatePoint(opposite, yOk, cut2);
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, xPoint, cut1, cut2, yPoint});
                    minCorner = opposite;
                    lastCorner = opposite;
                } else if (this.currentValue >= this.zAxis.getValue(opposite)) {
                    drawnCorner = true;
                    this.interpolatePoint(xOk, lastCorner, cut1);
                    this.interpolatePoint(opposite, xOk, cut2);
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, yPoint, corner, cut2, cut1});
                    minCorner = opposite;
                } else {
                    this.interpolatePoint(xOk, lastCorner, cut1);
                    this.interpolatePoint(opposite, yOk, cut2);
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, yPoint, cut2, cut1});
                    minCorner = opposite;
                }
            } else if (this.currentValue >= this.zAxis.getValue(opposite)) {
                drawnCorner = true;
                if (firstX && firstY) {
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, corner});
                } else if (firstY) {
                    this.interpolatePoint(xOk, lastCorner, cut1);
                    this.interpolatePoint(xOk, opposite, cut2);
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, corner, cut2, cut1});
                    minCorner = opposite;
                } else if (firstX) {
                    this.interpolatePoint(yOk, opposite, cut1);
                    this.interpolatePoint(yOk, minCorner, cut2);
                    this.drawSurfacePoints(new Point3D[]{p2, lastPoint, cut2, cut1, corner});
                    lastCorner = opposite;
                } else {
                    // Both neighbours are still above the level while the opposite corner is below
                    // it, so the band gets cut points on all four edges.
                    drawnBoth = true;
                    this.interpolatePoint(xOk, lastCorner, cut1);
                    this.interpolatePoint(yOk, minCorner, cut2);
                    // interpolatePoint does not set y in 3D view, so the band height is copied
                    // into cut3 and cut4 first.
                    cut3.y = cut1.y;
                    cut4.y = cut2.y;
                    this.interpolatePoint(xOk, opposite, cut3);
                    this.interpolatePoint(yOk, opposite, cut4);
                    this.drawSurfacePoints(new Point3D[]{p2, cut1, cut3, corner, cut4, cut2});
                    lastPoint = new Point3D(cut3.x, cut3.y, cut3.z);
                }
            } else {
                this.interpolatePoint(xOk, lastCorner, cut1);
                this.interpolatePoint(minCorner, yOk, cut2);
                this.drawSurfacePoints(new Point3D[]{p2, lastPoint, cut2, cut1});
            }

            this.getBaseColor().setColor(savedColor);
            this.getBaseColor().setVisible(sel);
            // The edge from p2 to lastPoint is drawn as a line, or as a single pixel at lastPoint
            // when clipped. Wireframe draws it in the step colour and afterwards puts back the
            // outline brush colour.
            if (this.prepareStyle().isVisible() || this.isWireframe() || this.isClipped()) {
                if (this.isClipped()) {
                    g.drawPixel(lastPoint.x, lastPoint.y, lastPoint.z);
                } else if (this.isWireframe()) {
                    Color2 old = this.cursor.getColor();
                    g.applyPen(this.cursor);
                    g.getPen().setColor(this.getSteps().getStep(step).color);
                    g.moveTo(p2);
                    g.lineTo(lastPoint);
                    this.cursor.setColor(old);
                } else {
                    g.applyPen(this.cursor);
                    g.moveTo(p2);
                    g.lineTo(lastPoint);
                }
            }

            // Once the level exceeds the highest corner, the cell is fully covered.
            if (this.currentValue > this.zAxis.getValue(this.maxIndex)) {
                break;
            }

            // This band's cuts become the starting edge of the next band; copies keep later
            // interpolations from changing them.
            p2 = new Point3D(cut1.x, cut1.y, cut1.z);
            lastPoint = new Point3D(cut2.x, cut2.y, cut2.z);
            drawn = true;
        }

    }

    /**
     * Screen position of grid point i. In 3D view the height comes from the data, or from
     * basePosition when isOutside, and z from the depth position. In 2D view y is the Z value
     * placed on the Y axis.
     */
    private Point3D cornerPoint(int i) {
        Point3D result = new Point3D();
        result.x = this.calcXPos(i);
        if (this.chart.getAspect().getView3D()) {
            if (this.isOutside()) {
                result.y = this.basePosition;
            } else {
                result.y = this.calcYPos(i);
            }

            result.z = this.getZPosition(i);
        } else {
            result.y = this.getYAxis().valueToPosition(this.getValuesZ().getValue(i));
        }

        return result;
    }

    /**
     * Returns the diagonal corner: corner01 and corner10 swap, corner00 gives corner11, and
     * anything else gives corner00.
     */
    private int drawRow(int i) {
        int result;
        if (i == this.corner01) {
            result = this.corner10;
        } else if (i == this.corner10) {
            result = this.corner01;
        } else if (i == this.corner00) {
            result = this.corner11;
        } else {
            result = this.corner00;
        }

        return result;
    }

    /**
     * Colour of point i; evaluate skips cells whose corner00 has no colour.
     */
    private Color2 drawColumn(int i) {
        return this.getColor(i);
    }

    /**
     * Turned into basePosition only by drawAllValues, so a new level shows on the next draw.
     */
    public void setLevel(double d) {
        this.level = d;
    }

    @Override
    public void setPreset(int p) {
        // 0 turns palette and automatic colour off, and 1 turns the palette on. 2 and 3 switch to
        // solid or contour with the outline brush shown, 4 shows the brush and 5 hides the
        // outline; other values do nothing.
        switch (p) {
            case 0:
                this.usePalette = false;
                this.autoColor = false;
                break;
            case 1:
                this.usePalette = true;
                this.autoColor = false;
                break;
            case 2:
                this.setSolid(true);
                this.prepareStyle().setVisible(true);
                break;
            case 3:
                this.setContour(true);
                this.prepareStyle().setVisible(true);
                break;
            case 4:
                this.getBrushObject().setVisible(true);
                break;
            case 5:
                this.prepareStyle().setVisible(false);
                break;
            default:
                break;
        }

    }

    /**
     * Sets the flag read by isOutside; when true, 3D corners and band heights use basePosition
     * instead of data heights.
     */
    public void configureDrawing(boolean wf) {
        this.wireframe2 = wf;
    }

    @Override
    protected void drawAllValues() {
        Graphics g = this.chart.getGraphics();
        // The fields below must be set before super.drawAllValues, because evaluate and the
        // drawing helpers read them for every cell.
        g.resetState();
        this.xAxis = this.xValues;
        this.yAxis = this.yValues;
        this.zAxis = this.valuesZ;
        this.hasBrush = this.getBaseColor().isVisible();
        this.pointCount = this.getSteps().size();
        if (this.usePalette) {
            this.noOp();
        }

        this.clipToBounds = this.getCount() > 0 && !g.isDirty();
        // level becomes a screen height once per draw rather than once per cell.
        this.basePosition = this.calcYPosValue(this.level);
        super.drawAllValues();
        // Drops the 2D buffer so it is not held between draws.
        this.polygonPoints = null;
    }

    @Override
    public void evaluate(int x, int y) {
        this.chart.getGraphics();
        // Cells that are hidden, whose corner00 has no colour, or that no step reaches are left
        // undrawn.
        if (this.isVisibleQuad(x, y)) {
            if (this.drawColumn(this.corner00) != Color2.EMPTY) {
                int j = this.drawQuads();
                if (j != -1) {
                    // With clipToBounds in 3D view and isOutside, all four corners are flattened
                    // to the base position before the bands are filled.
                    if (this.clipToBounds && this.chart.getAspect().getView3D() && this.isOutside()) {
                        this.corners[0].y = this.basePosition;
                        this.corners[1].y = this.basePosition;
                        this.corners[2].y = this.basePosition;
                        this.corners[3].y = this.basePosition;
                    }

                    this.pointAt(j);
                }
            }
        }
    }

    @Override
    public String getName() {
        return Messages.translate("GalleryISOSurface");
    }

    @Override
    protected boolean initDefaults() {
        // Also true when the painter's options are enabled, even if the superclass returns false.
        return super.initDefaults() || this.painter.getOptions().isEnabled();
    }

    public boolean isOutside() {
        return this.wireframe2;
    }

    public Brush prepareStyle() {
        // Created on first use; pointAt calls this before reading cursor, so the field is set by
        // the time it is used.
        if (this.cursor == null) {
            this.cursor = new Brush(this.chart, Color2.DEFAULT_PEN, true);
        }

        return this.cursor;
    }
}
