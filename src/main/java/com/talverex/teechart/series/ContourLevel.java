/*
 * Holds one contour level of an owning ContourSeries: its value, an optional color and brush, and
 * the lines traced for it. Setting the value or color turns off the owner's automatic level
 * calculation unless the owner is rebuilding its levels, so later updateLevels calls leave the
 * edits in place. getPoints converts one stored line from data values to pixels.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Point;

public class ContourLevel
{
    protected PointList points;

    private ContourSeries owner;

    private int index;

    private double value;

    private Color2 levelColor;

    private Brush levelBrush;

    public ContourLevel(ContourSeries iowner, int i)
    {
        points = new PointList();

        owner = iowner;
        index = i;
    }

    private void updateValue(double newVal)
    {
        this.value = newVal;
        this.notifyOwner();
    }

    private void notifyOwner()
    {
        if(this.owner.building == false)
            this.owner.setAutoCalculate(false);
    }

    public Color2 getColorOrDefault()
    {
        // An unset or EMPTY color falls back to the owner's color for this level's value.
        return (this.levelColor == null || this.levelColor.equals(Color2.EMPTY)) ? this.owner.colorAt(this.getValue()) : this.levelColor;
    }

    public void setValue(double value)
    {
        this.updateValue(value);
    }

    public void setColor(Color2 value)
    {
        this.levelColor = value;
        if(this.owner != null)
            this.owner.notifyChanged();
        if(this.levelBrush != null)
            this.levelBrush.color = value;
        this.notifyOwner();
    }

    public Point[] getPoints(int index)
    {
        int points_length = this.points.getLine(index).count;
        Point[] result = new Point [points_length];
        Axis abscissa = this.owner.getXAxis();
        Axis ordinate = this.owner.getAxisForLevels();
        for(int i = 0; i < result.length; i++)
        {
            // X goes through valueToPosition, and Y through valueToLabelIndex on the level axis,
            // which is the depth axis in 3D.
            int x = abscissa.valueToPosition(this.points.getLine(index).points[i].x);
            int y = ordinate.valueToLabelIndex(this.points.getLine(index).points[i].y);

            result[i] = new Point(x, y);
        }
        return result;
    }

    protected Brush getBrush()
    {
        // Uses the level's own brush when one is set, otherwise the owner's.
        return this.levelBrush != null ? this.levelBrush : this.owner.getBrush();
    }

    public double getValue()
    {
        return this.value;
    }

    public Color2 getColor()
    {
        return this.levelColor;
    }
}
