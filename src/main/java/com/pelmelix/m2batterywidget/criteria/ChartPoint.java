package com.pelmelix.m2batterywidget.criteria;

import com.talverex.teechart.drawing.Color2;

/**
 * A chart value with a label; the default constructor gives 0, an empty label and a new Color2.
 */
public class ChartPoint {
    public double value;
    public Color2 brush;
    public String label;

    public ChartPoint() {
        super();
        value = 0;
        brush = new Color2();
        label = "";
    }

    public ChartPoint(double nValue, String nLabel, Color2 nBrush) {
        super();
        value = nValue;
        brush = nBrush;
        label = nLabel;
    }
}
