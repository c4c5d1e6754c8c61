/*
 * Draws each non-null value as a slice of a pyramid stacked from the bottom, the slice narrowing
 * as the running total grows. sumValues supplies the running total that recalcItem and
 * drawMarkLabel use to place each slice and its mark. The Y range spans zero to the absolute
 * total, while X is fixed at the series' index in the chart.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

/**
 * Shows data in the form of a pyramid.
 * 
 */
public class PyramidSeries extends Series2 {

    /** Fill of the slices. */
    private Marker brush;

    private ChartPen slicePen;

    private int pointCount;

    public PyramidSeries() {
        this(null);
    }

    public PyramidSeries(Chart aChart) {
        super(aChart);

        pointCount = 50;
        stackable = false;

        setShowMarks(true);
    }

    /**
     * Sum through valueIndex inclusive; -1 gives 0, which recalcItem relies on for the first
     * slice.
     */
    private double sumValues(int valueIndex) {
        double result = 0.0d;
        for (int t = 0; t <= valueIndex; t++) {
            result += mainValues.value[t];
        }

        return result;
    }

        public Marker getBrush() {
        if (brush == null)
            brush = new Marker(chart);
        return brush;
    }

    @Override
    public boolean isForward() {
        return !getYAxis().isInverted();
    }

    @Override
    protected void drawMarkLabel(int valueIndex, String labelText, MarkPosition newPosition) {
        // Places the mark at the top of the slice, the running total up to and including this
        // value.
        newPosition.topLeft.y = getYAxis().valueToPosition(sumValues(valueIndex));

        super.drawMarkLabel(valueIndex, labelText, newPosition);
    }

    @Override
    public void resetBounds(BoundsData b) {
        b.min = 20;
        b.max = 20;
    }

    @Override
    public void recalcItem(int i) {

        if (!isNull(i)) {
            chart.setBrushCanvas(getColor(i), getBrush(), getBrush().getColor());

            chart.getGraphics().setPen(getSlicePen());

            double tmp1 = sumValues(i - 1);

            // Percentage of the total from this slice upward. Example: values 10, 20, 30 and i 1
            // give sum 10 and p 83.33; with size 50 and an axis 400 pixels long, z is 100 and the
            // half-width tmp is 83, so the base is 166 pixels wide.
            double p = 100.0d - 100.0d * tmp1 / getYValues().getTotal();

            int z = (ChartUtils.roundToInt(getSize() * getXAxis().length * 0.005));

            int tmp = ChartUtils.roundToInt(z * p * 0.01);

            Rectangle r = new Rectangle();

            r.left = getXAxis().calcPosValue(getXMin()) - tmp;
            r.width = tmp * 2;

            p = 100.0d - p;
            int yBase;

            if (p > 0)
                yBase = ChartUtils.roundToInt(p * (getEndZ() - getStartZ()) * 0.005);
            else
                yBase = 0;

            // Height first holds the base pixel, then becomes base minus the top of the new
            // running total, which is the position of 30 in the example.
            r.height = getYAxis().calcPosValue(tmp1);
            tmp1 = tmp1 + mainValues.value[i];
            r.top = getYAxis().calcPosValue(tmp1);
            r.height = r.height - r.top;

            // Percentage left above the slice, 50 in the example, which gives the top width (50
            // pixels) and the depth inset of the top face.
            p = 100.0d - (tmp1 * 100.0d / mainValues.getTotal());

            int endBase;

            if (p < 100)
                endBase = ChartUtils.roundToInt((getEndZ() - getStartZ()) * p * 0.005);
            else
                endBase = 0;

            chart.getGraphics().drawRectFaces(
                    r,
                    getStartZ() + yBase,
                    getEndZ() - yBase,
                    ChartUtils.roundToInt(p * z * 0.01),
                    endBase
            );
        }
    }

    @Override
    public double getYMax() {
        return mainValues.getTotalAbs();
    }

    @Override
    public double getYMin() {
        return 0.0;
    }

    @Override
    public double getXMax() {
        return getXMin();
    }

    @Override
    public double getXMin() {
        // Each pyramid sits at its own series index on the X axis, with a zero-width X range.
        return chart.indexOf(this);
    }

    @Override
    public String getName() {
        return Messages.translate("GalleryPyramid"); //$NON-NLS-1$
    }

    public int getSize() {
        return pointCount;
    }

    public ChartPen getSlicePen() {
        if (slicePen == null) {
            slicePen = new ChartPen(chart, Color2.BLACK);
        }
        return slicePen;
    }
}
