package com.pelmelix.m2batterywidget.criteria;

import com.talverex.teechart.drawing.e;

/**
 * A chart value with a label; the default constructor gives 0, an empty label and a new e.
 */
public class ChartPoint {
    public double value;
    public e brush;
    public String label;

    public ChartPoint() {
        super();
        value = 0;
        brush = new e();
        label = "";
    }

    public ChartPoint(double nValue, String nLabel, e nBrush) {
        super();
        value = nValue;
        brush = nBrush;
        label = nLabel;
    }
}
