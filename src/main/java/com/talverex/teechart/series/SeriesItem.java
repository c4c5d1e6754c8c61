/*
 * Represents one polygon of a map series: its vertices live in a private ItemSeries, while its
 * value and title live in the owning MapSeries at seriesIndex. Drawing converts the vertex values
 * to pixels through the map series' axes and checks them against the chart bounds when point
 * clipping is on. It then takes pen and brush from either the map series or the item itself and
 * draws a polygon or polyline, at the item's depth in 3D views.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;

/**
 * One shape in the MapSeries
 * 
 */
public class SeriesItem extends ChartElement {

    private int seriesIndex;

    private Point[] points;

    private int transparency;

    private boolean closed;
    private ItemSeries series;

    private boolean parentPen;
    private boolean parentBrush;
    /**
     * Stays null when the item is built without a container, so value, title, drawing and point
     * methods need an item built with one.
     */
    public MapSeries mapSeries;

    public SeriesItem(SeriesItemList container, Chart c) {
        super(c);

        setChart(c);
        closed = true;
        series = new ItemSeries();
        series.setOwner(this);

        series.getXValues().setOrder(FillStyle.NONE);

        series.setShowInLegend(false);
        parentPen = true;
        parentBrush = true;

        if (container != null) {
            mapSeries = container.getChart();

            // Adds one placeholder value to the map series per item; getValue, setValue and
            // getTitle read and write that value at seriesIndex.
            mapSeries.addPointValues(0.0, 0.0);
        }
    }

    // Clips Dest to Source; returns false when the result is empty.
    private boolean expandBounds(Rectangle Dest, Rectangle Source) {
        if (Source.left > Dest.left)
            Dest.setLeft(Source.left);

        if (Source.getRight() < Dest.getRight())
            Dest.setRight(Source.getRight());

        if (Source.top > Dest.top)
            Dest.setTop(Source.top);

        if (Source.getBottom() < Dest.getBottom())
            Dest.setBottom(Source.getBottom());

        // Example: Dest left 0, right 100 clipped by Source left 50, right 80 becomes 50 to 80; if
        // Source lies wholly to the right, right ends below left and false is returned.
        return Dest.getRight() >= Dest.left && Dest.getBottom() >= Dest.top;
    }

    // Index of this item in its list.
    public int getSeriesIndex() {
        return seriesIndex;
    }

    // Changes the Z value for this series-item.
    public void setValue(double value) {
        mapSeries.getValuesZ().setValue(seriesIndex, value);

        mapSeries.notifyChanged();
    }

    public void setSeriesIndex(int val) {
        seriesIndex = val;
    }

    public void offsetPoints(int dx, int dy) {
        updatePoints();
        for (int p = 0; p < points.length; p++) {
            points[p].x += dx;
            points[p].y += dy;
        }
    }

    public void setColor(Color2 col) {

        getSeries().setColor(col);
    }

    // Draws the polygon of this series-item.
    public void drawSeries(Graphics g, int valueIndex) {
        // Needs an active item series with at least two vertices.
        if (getSeries().isActive() && getSeries().getCount() > 1) {

            if (checkBounds())
            {
                Color2 aColor;

                // With parentPen the map series' brush object is set as the pen; otherwise the
                // item's own outline pen.
                boolean selected = getParentPen();

                // pen for polygon outline
                if (selected)
                    g.setPen(mapSeries.getBrush());
                else
                    g.setPen(getPen());

                if (getParentBrush()) {

                    g.setBrush(mapSeries.getBrush());

                    // use the color of the value
                    aColor = mapSeries.getColor(valueIndex);

                    // The fill takes the map series' colour for this value, which is also copied
                    // to the item series.
                    g.getFill().setColor(aColor);
                    setColor(aColor);

                    if (transparency > 0)
                        g.getFill().setTransparency(transparency);
                } else {
                    g.setBrush(getBrush());

                    setColor(getBrush().getColor());
                }

                // Pixel positions are rebuilt here so they follow the current axis scales.
                updatePoints();

                int startIndex = 0;

                boolean view3D = mapSeries.getChart().getAspect().getView3D();

                if (view3D) {
                    // In 3D the polygon is drawn at the depth the map series gives this value.
                    startIndex = mapSeries.getZPosition(valueIndex);
                }

                if (view3D) {
                    // draw it!
                    if (closed) {
                        g.drawPolygon(startIndex, points);
                    } else {
                        g.drawPolyline(startIndex, points);
                    }
                } else {
                    if (closed) {
                        g.drawPolygon(points);
                    } else {
                        g.drawPolyline(points);
                    }
                }
            }
        }
    }

    // Changes the label text for this series-item.
    public void setTitle(String title) {
        mapSeries.getFormatter().setPadded(seriesIndex, title);

        getSeries().setTitle(title);
    }

    // true draws a closed polygon, false a polyline.
    public void setClosed(boolean b) {
        closed = setIfChanged(closed, b);
    }

    // Adds a point to the polygon.
    public int addPointValues(double x, double y) {
        return getSeries().addPointValues(x, y);
    }

    // Returns false when clipping is enabled and the polygon bounds are outside the chart.
    public boolean checkBounds() {
        Rectangle b = new Rectangle();

        // With point clipping off the check always passes.
        boolean firstBounds = !getChart().getAspect().getClipPoints();

        if (!firstBounds) {
            Axis horiz = mapSeries.getXAxis();
            Axis vert = mapSeries.getYAxis();

            b.left = horiz.calcPosValue(getSeries().getXValues().getMinimum());
            b.width = horiz.calcPosValue(getSeries().getXValues().getMaximum()) - b.left;
            // On an inverted axis left and right are swapped so the width comes out positive.
            if (horiz.isInverted())
            {
                int tmp = b.getLeft();
                int right = b.getRight();
                b.left = right;
                b.width = tmp - b.getLeft();
            }

            b.top = vert.calcPosValue(getSeries().getYValues().getMaximum());
            b.height = vert.calcPosValue(getSeries().getYValues().getMinimum()) - b.top;
            if (vert.isInverted()) {
                int tmp = b.top;
                b.top = b.getBottom();
                b.height = tmp - b.top;
            }

            // A copy is clipped so the chart's own bounds are left unchanged.
            firstBounds = expandBounds(getChart().getChartBounds().copy(), b);
        }

        return firstBounds;
    }

    // Returns the bounding rectangle for polygon, in pixel coordinates.
    public Rectangle getBounds() {
        return AbstractCanvas.boundsOf(updatePoints());
    }

    public ItemSeries getSeries() {
        return series;
    }

    // Transforms the points of the polygon ( Series.XValues and Series.YValues )
    // and returns them in Screen coordinates (pixels).
    public Point[] updatePoints() {

        Axis x = mapSeries.getXAxis();
        Axis y = mapSeries.getYAxis();

        ValueList vX = getSeries().getXValues();
        ValueList vY = getSeries().getYValues();

        int count = getSeries().getCount();
        // A new array is built on each call and kept in points, which offsetPoints then shifts in
        // place.
        points = new Point[count];

        Point[] p = points;

        for (int t = 0; t < count; t++) {
            double xx = vX.getValue(t);
            double yy = vY.getValue(t);

            p[t] = new Point(x.calcPosValue(xx), y.calcPosValue(yy));
        }

        return p;
    }

    public Marker getBrush() {
        return getSeries().getBaseColor();
    }

    // true uses the pen of the MapSeries.
    public boolean getParentPen() {
        return parentPen;
    }

    // true uses the brush and value colors of the MapSeries.
    public boolean getParentBrush() {
        return parentBrush;
    }

    public double getValue() {
        return mapSeries.getValuesZ().getValue(seriesIndex);
    }

    public String getTitle() {
        return mapSeries.getFormatter().getStringAt(seriesIndex);
    }

    public ChartPen getPen() {
        return getSeries().getOutlinePen();
    }
}
