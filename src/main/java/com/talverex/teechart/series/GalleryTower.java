/*
 * Draws a gallery-style 3D grid of towers, one per cell, each in one of several shapes chosen by
 * TowerStyle. drawAllValues sets the pen and marker, then drawAll derives the half-extents from
 * the width and depth percents and walks the grid in an order set by the depth axis and
 * isReversed2. For each cell that has a point, drawTower calls computeBar to turn the point's
 * values into pixel bounds and depth positions, then dispatches on style to one graphics
 * primitive. The axis min and max overrides pad by half a unit, so a full-width tower fits inside
 * the axis range.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;

public class GalleryTower extends ContourSeries2
{
    /**
     * Passed to the cube, cone and pyramid primitives as their border flag; the cylinder branch
     * reads it through isBordered.
     */
    private boolean bordered = true;
    /**
     * Level the towers grow from, used only when useBaseValue is true; otherwise computeBar uses
     * the Y minimum.
     */
    private double baseValue;
    
    /**
     * Percent of one unit a tower spans; drawAll turns 100 into a half-extent of 0.5.
     */
    private int depthPercent = 100;
    private int widthPercent = 100;
    
    /**
     * Recomputed at the start of every drawAll, so these are not saved with the series.
     */
    private transient double halfWidth;
    private transient double halfDepth;
    /**
     * Set from the base color's visibility in drawAllValues, and checked in drawTower before it
     * sets a marker and fill per cell.
     */
    private transient boolean hasPen;
    
    private boolean useBaseValue;
    
    private TowerStyle style = TowerStyle.CUBE;
    
    public GalleryTower()
    {
        this((Chart)null);
    }
    
    public GalleryTower(Chart c)
    {
        super(c);
    }
    
    /**
     * Draws the tower for column x and row z; cells with no point (index -1) or an EMPTY color are
     * skipped.
     */
    private void drawTower(int x, int z)
    {
        int i = cells.getColumn(x).getIndex(z);
        
        if (i!=-1)
        {
            final Color2 c = getColor(i);
            
            if (c!=Color2.EMPTY)
            {
                if (hasPen)
                {
                    chart.getGraphics().setMarker(getBaseColor());
                    chart.getGraphics().getFill().setColor(c.transparent(getTransparency()));
                }
                
                TowerBar bar = computeBar(i);
                
                if (style == TowerStyle.CUBE)
                    chart.getGraphics().cube(bar.bounds, bar.startZ, bar.endZ, bordered);
                else if (style == TowerStyle.RECTANGLE)
                {
                    // Midpoint of the depth range, passed as the depth of the flat rectangle.
                    int x1 = (bar.startZ + bar.endZ)/2;
                    chart.getGraphics().rectangle(bar.bounds, x1);
                }
                else if (style == TowerStyle.COVER)
                    chart.getGraphics().planeXZ(bar.bounds.left, bar.valueY, bar.bounds.getRight(), bar.startZ, bar.endZ);
                else if (style == TowerStyle.CYLINDER)
                    chart.getGraphics().cylinder(true, bar.bounds, bar.startZ, bar.endZ, isBordered());
                else if (style == TowerStyle.ARROW)
                {
                    // The arrow is drawn at the horizontal and depth centre of the bar, pointing
                    // from base to value, with its head half the bar width.
                    int center = (bar.bounds.left + bar.bounds.getRight())/2;
                    int middleZ = (bar.startZ + bar.endZ)/2;
                    
                    chart.getGraphics().arrow(true, 
                            new Point(center, bar.baseY),
                            new Point(center, bar.valueY),
                            bar.bounds.getRight()-bar.bounds.left,
                            (bar.bounds.getRight()-bar.bounds.left)/2,
                            middleZ);
                }
                else if (style == TowerStyle.CONE)
                    chart.getGraphics().cylinder(true, com.talverex.teechart.Rectangle.fromBounds(bar.bounds.left, bar.valueY, bar.bounds.getRight(), bar.baseY), bar.startZ, bar.endZ, bordered, 0);
                else if (style == TowerStyle.PYRAMID)
                    chart.getGraphics().pyramid(true, bar.bounds.left, bar.valueY, bar.bounds.getRight(), bar.baseY, bar.startZ, bar.endZ, bordered);
            }
        }
    }
        
    /**
     * Builds pixel geometry for point index: horizontally the X value ±halfWidth, vertically from
     * the value to the base level, and in depth the Z value ±halfDepth.
     */
    private TowerBar computeBar(int index)
    {
        TowerBar result = new TowerBar(this);
        
        double Y = getXValues().value[index];
        result.bounds.left = calcXPosValue(Y - halfWidth);
        
        result.bounds.width = calcXPosValue(Y + halfWidth) - result.bounds.left;
        
        final int z = calcYPos(index);
        
        result.valueY = z;
        
        result.bounds.top = z;
        
        // The base pixel comes from baseValue when useBaseValue is set, else from the lowest Y
        // value.
        result.baseY = useBaseValue ? calcYPosValue(getBaseValue()) :
            calcYPosValue(getYValues().getMinimum());
        
        // Negative-height bars are normalised, since a value below the base maps to a larger pixel
        // y. E.g. value pixel 120 and base 80 give top 80 and height 40.
        if (result.bounds.top > result.baseY)
        {
            final int i = result.bounds.top;
            result.bounds.top = result.baseY;
            result.bounds.height = i - result.baseY;
        }
        else
            result.bounds.height = result.baseY - result.bounds.top;
        
        double X = getValuesZ().value[index];
        result.startZ = chart.getAxes().getDepth().calcPosValue(X - halfDepth);
        result.endZ = chart.getAxes().getDepth().calcPosValue(X + halfDepth);
        
        return result;        
    }
    
    private void drawAll()
    {
        // With 100 percent, 100*0.005 = 0.5, so adjacent towers one unit apart touch.
        halfWidth=widthPercent*0.005;
        halfDepth = depthPercent*0.005;
        
        // drawing order follows the orientation of the depth axis
        if (chart.getAxes().getDepth().isInverted())
        {
            // isReversed2 walks columns from last to first; the depth axis orientation decides
            // whether rows go ascending or descending.
            if (isReversed2()) 
                for(int x = getColumns();x>=1;x--)
                for(int z = 1;z<=getRowCount();z++)
                    drawTower(x,z);
            else
                for(int x = 1;x<=getColumns();x++)
                for(int z = 1;z<=getRowCount();z++)
                    drawTower(x,z);
        }
        else 
        {
            if (isReversed2()) 
                for(int x = getColumns();x>=1;x--)
                for(int z = getRowCount();z>=1;z--)
                    drawTower(x,z);
            else
                for(int x = 1;x<=getColumns();x++)
                for(int z = getRowCount();z>=1;z--)
                    drawTower(x,z);
        }
    }
    
    @Override
    protected void drawMarkLabel(int i, String value, MarkPosition position)
    {
        // Shifts the mark position through the axis data before the base class draws the label.
        this.getAxisData().offsetItem(position);
        super.drawMarkLabel(i, value, position);
    }
    
    public void setStyle(TowerStyle newStyle)
    {
        // notifyChanged is raised only when the style actually changes.
        if (style != newStyle)
        {
            style = newStyle;
            notifyChanged();
        }
    }
    
    @Override
    public void setPreset(int i)
    {
        // Presets 2 to 11 are handled here, 6 to 11 each picking a tower style; any other value
        // goes to the base class.
        switch (i)
        {
            case 2: getBrush().setVisible(false); break;
            case 3: setClipped(false); break;
                
            case 4: getAxisData().setVisible(true); break;
                
            case 5: getBaseColor().setSolid(false); break;
            case 6: setStyle(TowerStyle.RECTANGLE); break;
            case 7: setStyle(TowerStyle.COVER); break;
            case 8: setStyle(TowerStyle.CYLINDER); break;
            case 9: setStyle(TowerStyle.ARROW); break;
                
            case 10: setStyle(TowerStyle.CONE); break;
            case 11: setStyle(TowerStyle.PYRAMID); break;
                
            default:super.setPreset(i);
        }
    }
    
    @Override
    protected void drawAllValues()
    {
        hasPen = getBaseColor().isVisible();
        chart.getGraphics().setPen(getBrush());
        
        chart.getGraphics().setMarker(getBaseColor());
        
        drawAll();
    }
    
    @Override
    public double getXMax()
    {
        // The half-unit padding matches the 0.5 half-width at 100 percent, so edge towers are not
        // clipped.
        return getXValues().getMaximum() + 0.5;
    }
    
    @Override
    public double getMaxValue()
    {
        return getValuesZ().getMaximum() + 0.5;
    }
    
    @Override
    public double getXMin()
    {
        return getXValues().getMinimum() - 0.5;
    }
    
    @Override
    public String getName()
    {
        return Messages.translate("GalleryTower");
    }
    
    public boolean isBordered()
    { return bordered;
    }
    
    public double getBaseValue()
    {
        return baseValue;
    }
    
    public int getTransparency()
    { return getBaseColor().getTransparency();
    }
    
    @Override
    public double getYMin()
    {
        return getYValues().getMinimum();
    }
}
