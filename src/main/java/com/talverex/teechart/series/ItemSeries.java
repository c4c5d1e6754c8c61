/*
 * Stores the vertices of one polygon owned by a SeriesItem, which creates this series and links
 * itself through setOwner. Style and activation changes are passed on to the owner's map series,
 * so the owner must be set before applyStyle or setActive run. The outline pen is made on first
 * request.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;

// Holds the points of one polygon of a MapSeries
public final class ItemSeries extends Series2 {
    private SeriesItem owner;
    private ChartPen outlinePen;

    public ItemSeries() {
        this((Chart) null);
    }

    public ItemSeries(Chart aChart) {
        super(aChart);
    }

    @Override
    public void setColor(Color2 aColor) {
        super.setColor(aColor);
    }

    @Override
    protected void drawMarker(Graphics g, int valueIndex, Rectangle position) {

        super.drawMarker(g, valueIndex, position);
    }

    @Override
    protected void applyStyle(Graphics g, int index, Color2 pointColor, com.talverex.teechart.drawing.Marker aBrush) {
        super.applyStyle(g, index, pointColor, aBrush);

        // Each styled point re-prepares the owning map series, which is reached through the owner
        // link.
        getOwner().mapSeries.prepare();
    }

    public void setOwner(SeriesItem value) {
        owner = value;
    }

    @Override
    public void setActive(boolean value) {
        super.setActive(value);

        // Turning a polygon on or off marks the whole map series as changed.
        getOwner().mapSeries.notifyChanged();
    }

    @Override
    protected void animateItems(int numValues) {
        // no sample values for polygons
    }

    public ChartPen getOutlinePen() {
        // Made in black on the first call; later calls return the same pen.
        if (outlinePen == null) {
            outlinePen = new ChartPen(Color2.BLACK);
        }
        return outlinePen;
    }

    public SeriesItem getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        // When the owner's title is null or empty the owner's series index is used, e.g. "3";
        // otherwise the title itself.
        return (owner.getTitle() == null || owner.getTitle().equals("")) ? Integer
                .toString(getOwner().getSeriesIndex()) : owner.getTitle().equals("") ? super
                .toString() : owner.getTitle();
    }
}
