/*
 * Draws a grid of colored cells, one per entry of the inherited 1-based cells table, and maps
 * mouse positions back to point indices. Each paint, drawAllValues resets the step state and works
 * out the visible cell range. In automatic mode it paints each cell as its own scaled rectangle
 * through drawAllCells and evaluate; otherwise fillCells writes one pixel per cell into a bitmap
 * that drawCells stretches over the series extent. Grid lines follow when the brush is visible.
 * The overridden extent getters call computeXExtent and computeYExtent, which also record whether
 * column and row spacing is uniform; hitTest reads that state later.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.BitmapSurface;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.localization.Messages;

public class ColorGridSeries extends ContourSeries2
{
    /**
     * Read through isCentered. When true, toCenteredCoord subtracts 0.5, so each X or Z value
     * marks the middle of its cell rather than its lower edge.
     */
    private boolean centered;

    public ColorGridSeries()
    {
        this((Chart) null);
    }

    public ColorGridSeries(Chart ichart)
    {
        super(ichart);

       // Sets the axis-data marks size to zero once the inherited constructor has run.
       getAxisData().getMarks().setSize(0);
    }

    /**
     * Created lazily by getCellBrush and reused for every rectangle drawAllCells paints; only its
     * color changes from cell to cell.
     */
    private Marker colorBuffer;

    /**
     * Step fields are reset in drawAllValues and filled by computeXExtent and computeYExtent;
     * hitTest reads them to choose between direct indexing and a search.
     */
    private transient boolean xStepUniform;

    /**
     * drawAllValues resets this to -1. computeXExtent sets it to the shared step only when there
     * are more than two columns and all steps match, or to 1 when the step falls below the axis
     * epsilon.
     */
    private transient double xStep;

    private transient boolean yStepUniform;

    /**
     * Reset to -1 each paint. When the row step falls below the epsilon, this keeps that small
     * step while the extent itself falls back to 1.
     */
    private transient double yStep;

    /**
     * Trims rows and columns from fillCells, from the bitmap size and from the grid-line loop
     * bounds; drawAllValues sets it to 0 on every paint.
     */
    private transient int margin;

    /**
     * Divisor in the vertical grid-line loop bound and multiplier for each line's sampled column.
     * It starts at 1, so line i samples column i + 1.
     */
    private transient double cellWidth = 1;

    private transient double cellHeight = 1;

    /**
     * Maps the X and Z extents to pixels and stretches the bitmap, one pixel per cell, over that
     * rectangle. rc is overwritten and returned so drawGridLines spans the same bounds.
     */
    private Rectangle drawCells(BitmapSurface im, Rectangle rc)
    {
        Axis ax = this.getXAxis();
        rc.left = ax.valueToLabelIndex(this.getYMin());
        rc.width = ax.valueToLabelIndex(this.getYMax()) - rc.left;
        
        ax = this.getYAxis();
        int z0 = ax.valueToLabelIndex(this.getTotal());
        int z1 = ax.valueToLabelIndex(this.getMaxValue());
        
        // The smaller pixel becomes the top, so the height is positive whether or not the axis is
        // inverted: z0 = 300 and z1 = 120 give top 120 and height 180.
        rc.top = z0 > z1 ? z1 : z0;
        rc.height = Math.abs(z1 - z0);

        Graphics g = this.chart.getGraphics3D();
        g.unClip();
        // In 3D the rectangle is projected at the series' start depth before the bitmap is drawn.
        if(this.chart.getAspect().getView3D() == true)
            g.draw(g.calcRect3D(rc, this.getStartZ()), im, false);
        else
            g.draw(rc, im, false);
        return rc;
    }

    /**
     * Draws one horizontal line per grid row and one vertical line per column across rc, using the
     * series brush as the pen.
     */
    private void drawGridLines(Rectangle rc)
    {
        Graphics g = this.chart.getGraphics3D();
        g.setPen(this.getBrush());

        // Centered cells span value ± 0.5, so moving lines down by 0.5 puts them on cell edges;
        // uncentered cells start at their value, so no shift is needed.
        double off = 0.5;
        if(!this.centered)
            off = 0;

        // With 5 rows, margin 0 and cellHeight 1, the bound is (5 - 0 - 1) / 1 = 4.
        for(int i = (int)Math.round((double)this.getValuesZ().getMinimum());
		i <= (this.getRowCount() - this.margin - 1) / this.cellHeight;
		i++)
        {
            int limYValueIndex = (int)(i * this.cellHeight) + 1;
            // Takes the point index of the sampled row in column 1. A negative index means no
            // point, so the diagonal cell is tried next, and point 0 is the last resort.
            int colorIndx = this.cells.getColumn(1).getValueIndex(limYValueIndex);

            if(colorIndx < 0)
            {
                colorIndx = this.cells.getColumn(limYValueIndex).getValueIndex(limYValueIndex);
                if(colorIndx <= -1)
                    colorIndx = 0;
            }

            double yCoord = this.getValuesZ().getValue(colorIndx) - off;

            int pos2 = this.getYAxis().valueToLabelIndex(yCoord);
            if(this.chart.getAspect().getView3D() == true)
                g.horizontalLineZ(rc.getLeft(), rc.getRight(), pos2, this.getStartZ());
            else
                g.horizontalLine(rc.getLeft(), rc.getRight(), pos2);
        }

        // Vertical lines use the same scheme: each samples row 1 of its column, then falls back to
        // the diagonal cell and finally to point 0.
        for(int i = (int)Math.round((double)this.getXValues().getMinimum());
		i <= (this.getColumns() - this.margin - 1) / this.cellWidth;
		i++)
        {
            int limXValueIndex = (int)(i * this.cellWidth) + 1;

            int colorIndx = this.cells.getColumn(limXValueIndex).getValueIndex(1);
            if(colorIndx < 0)
            {
                colorIndx = this.cells.getColumn(limXValueIndex).getValueIndex(limXValueIndex);
                if(colorIndx <= -1)
                    colorIndx = 0;
            }

            double xCoord = this.getXValues().getValue(colorIndx) - off;

            int pos1 = this.getXAxis().valueToLabelIndex(xCoord);
            if(this.chart.getAspect().getView3D() == true)
                g.verticalLineZ(pos1, rc.getTop(), rc.getBottom(), this.getStartZ());
            else
                g.verticalLine(pos1, rc.getTop(), rc.getBottom());
        }
    }

	/**
	 * Converts the 1-based cells grid to 0-based pixels at (x - 1, y - 1). Cells with index -1
	 * leave their pixel unset.
	 */
	private void fillCells(BitmapSurface im)
	{
        for(int y = 1; y <= this.rows - this.margin; y++)
		{
            for(int x = 1; x <= this.columns - this.margin; x++)
			{
                int levelIndx = this.cells.getColumn(x).getValueIndex(y);
                if(levelIndx != -1)
                    im.setPixel(x - 1, y - 1, this.getColor(levelIndx).getRGB());
            }
        }
    }

    /**
     * Works out the pixel rectangle covered by the cell range, used as the grid-line bounds in
     * automatic mode.
     */
    private Rectangle clipCells(Rectangle rc)
    {
        int l, r, t, b;

        Axis ax = this.getXAxis();

        if(this.spacingX == 0)
        {
            // Cells dimensions are relative to X and Y axes
            double dXAgl = ax.getUserMin() - ax.getUserMax();
            // An axis with zero span would make the division below infinite, so its value span is
            // forced to 1.
            if(dXAgl == 0)
                dXAgl = 1;
            double dPixToVal = (double)ax.length / dXAgl;
            l = ax.valueToLabelIndex(this.getYMin());

            if(ax.isInverted())
                r = (int)Math.round(l - dPixToVal * (this.getYMax() - this.getYMin()));
            else
                r = (int)Math.round(l + dPixToVal * (this.getYMax() - this.getYMin()));
        }
        else {
            // Cells dimensions are fixed
            l = ax.valueToLabelIndex(Math.max(this.getYMin(), this.toCenteredCoord((double)rc.getLeft())));
            if(this.isAutomatic() == true)
                r = ax.valueToLabelIndex(Math.max(this.getYMax() + 1, this.adjustCoord((double)rc.getRight())));
            else
                r = ax.valueToLabelIndex(Math.min(this.getYMax(), this.adjustCoord((double)rc.getRight())));
        }

        ax = this.getYAxis();

        if(this.spacingY == 0)
        {
            // Cells dimensions are relative to X and Y axes
            double dYAgl = ax.getUserMin() - ax.getUserMax();
            // Same zero-span guard for the Y axis.
            if(dYAgl == 0)
                dYAgl = 1;
            double dPixToVal = (double) ax.length / dYAgl;

            b = this.getYAxis().valueToLabelIndex(this.getTotal());

            if(ax.isInverted())
                t = (int)Math.round(b + dPixToVal * (this.getMaxValue() - this.getTotal()));
            else
                t = (int)Math.round(b - dPixToVal * (this.getMaxValue() - this.getTotal()));
        }
        else {
            // Cells dimensions are fixed
            b = ax.valueToLabelIndex(Math.max(this.getTotal(), this.toCenteredCoord((double)rc.getTop())));
            if(this.isAutomatic() == true)
                t = ax.valueToLabelIndex(Math.max(this.getMaxValue() + 1, this.adjustCoord((double)rc.getBottom())));
            else
                t = ax.valueToLabelIndex(Math.min(this.getMaxValue(), this.adjustCoord((double)rc.getBottom())));
        }
        return Rectangle.fromBounds(l, b, r, t);
    }

    /**
     * Paints every cell with a point and a non-empty color as its own rectangle, sized by evaluate
     * from neighbouring values, so uneven spacing keeps its proportions. The pen is hidden during
     * the loop.
     */
    private Rectangle drawAllCells(Rectangle rc)
    {
        int offMinY = 0;

        Rectangle rect;
        rect = new Rectangle(0, 0, offMinY, 0);

        Graphics g = this.chart.getGraphics3D();
        // Holds the pen's previous visibility, which is restored once all cells are painted.
        boolean clipped = g.getPen().getVisible();
        g.getPen().setVisible(false);
        for(int y = 1; y <= this.getRowCount(); y++)
        {
            for(int x = 1; x <= this.getColumns(); x++)
            {
                int colorIndx = this.cells.getColumn(x).getValueIndex(y);
                if(colorIndx != -1)
                {
                    Color2 clr = this.getColor(colorIndx);
                    // Cells whose color is Color2.EMPTY are not drawn.
                    if(clr != Color2.EMPTY)
                    {
                        rect = this.evaluate(x, y);
                        getCellBrush().setColor(clr);

                        g.setBrush(getCellBrush());
                        g.rectangle(rect, getStartZ());
                    }
                }
            }
        }
        g.getPen().setVisible(clipped);

        // The result comes from clipCells rather than from the painted cells, so grid lines cover
        // the whole clipped range.
        rect = clipCells(rc);

        return rect;
    }

    /**
     * The left edge comes from this cell's X value and the right edge from the next column's. The
     * last column reuses the previous column's width: a left edge of 200 after one at 160 gives a
     * width of 40, so the right edge is 240, or 241 when centered. A single column extends to
     * maximum + 1. Rows follow the same rule with Z values, without the extra pixel.
     */
    private Rectangle evaluate(int x, int y)
    {
        Rectangle rc;
        int left;
        int right;
        int top;
        int bottom;
        int cellIndex = this.cells.getColumn(x).getValueIndex(y);

        double xcoord1 = this.getXValues().getValue(cellIndex);
        xcoord1 = this.toCenteredCoord(xcoord1);
        left = this.getXAxis().valueToLabelIndex(xcoord1);

        if(x < this.getColumns())
        {
            cellIndex = this.cells.getColumn(x + 1).getValueIndex(y);
            xcoord1 = this.getXValues().getValue(cellIndex);
            xcoord1 = this.toCenteredCoord(xcoord1);
            right = this.getXAxis().valueToLabelIndex(xcoord1);
        }
		else{
            if(this.getColumns() == 1)
                right = this.getXAxis().valueToLabelIndex(this.getXValues().getMaximum() + 1);
			else {
                int xWidth = 1;
                if(x > 1)
                {
                    cellIndex = this.cells.getColumn(x - 1).getValueIndex(y);
                    xcoord1 = this.getXValues().getValue(cellIndex);
                    xcoord1 = this.toCenteredCoord(xcoord1);
                    xWidth = left - this.getXAxis().valueToLabelIndex(xcoord1);
                }
                if(this.isCentered() == true)
                    xWidth++;
                right = left + xWidth;
            }
        }

        cellIndex = this.cells.getColumn(x).getValueIndex(y);
        xcoord1 = this.getValuesZ().getValue(cellIndex);
        xcoord1 = this.toCenteredCoord(xcoord1);
        top = this.getYAxis().valueToLabelIndex(xcoord1);

        if(y < this.getRowCount())
        {
        	cellIndex = this.cells.getColumn(x).getValueIndex(y + 1);
            xcoord1 = this.getValuesZ().getValue(cellIndex);
            xcoord1 = this.toCenteredCoord(xcoord1);
            bottom = this.getYAxis().valueToLabelIndex(xcoord1);
        }
		else {
            if(this.getRowCount() == 1)
                bottom = this.getYAxis().valueToLabelIndex(this.getValuesZ().getMaximum() + 1);
			else {
                int yHeight = 1;
                if(y > 1)
                {
                    cellIndex = this.cells.getColumn(x).getValueIndex(y - 1);
                    xcoord1 = this.getValuesZ().getValue(cellIndex);
                    xcoord1 = this.toCenteredCoord(xcoord1);
                    yHeight = top - this.getYAxis().valueToLabelIndex(xcoord1);
                }
                bottom = top + yHeight;
            }
        }

        rc = Rectangle.fromBounds(left, top, right, bottom);
        return rc;
    }

    /**
     * Centered adds 0.5, less 1 in automatic mode; uncentered adds 1 only outside automatic mode.
     * For 9 this gives 9.5 (centered, manual), 8.5 (centered, automatic), 10 (plain, manual) or 9
     * (plain, automatic).
     */
    private double adjustCoord(double coord)
    {
        if(this.isCentered() == true)
        {
            coord += 0.5;
            if(this.isAutomatic() == true)
            {
                coord--;
            }
        }else if(this.isAutomatic() == false)
            coord++;
        return coord;
    }

    private Marker getCellBrush()
    {
        if(this.colorBuffer == null)
            this.colorBuffer = new Marker(this.chart);
        return this.colorBuffer;
    }

    /**
     * Outside automatic mode this is the X maximum. In automatic mode it is the maximum plus one
     * column step when every step matches within the axis epsilon. Otherwise it is the bare
     * maximum, and X is marked uneven.
     */
    private double computeXExtent()
    {
        double result;

        if(this.isAutomatic() == false)
            result = this.getXValues().getMaximum();
        else {
            int i;
            // If the first rowCount X values are all equal, consecutive columns are rowCount
            // points apart, so stepX stays at the row count; any differing neighbour drops it to
            // 1.
            int stepX = this.getRowCount();
            for(i = 1; i <= this.getRowCount() - 1; i++)
            {
                if(this.getXValues().getValue(i) != this.getXValues().getValue(i - 1))
                {
                    stepX = 1;
                    break;
                }
            }

            Axis ax = this.getXAxis();

            if(this.getColumns() > 1)
            {
                // The step between the final two columns is the reference that every earlier step
                // is compared with.
                result = Math.abs(this.getXValues().getValue((this.getColumns() - 1) * stepX) - this.getXValues().getValue((this.getColumns() - 2) * stepX));
                this.xStepUniform = true;

                if(this.getColumns() > 2)
                {
                    for(i = 2; i <=  this.getColumns() - 1; i++)
                    {
                        double dOffset = this.getXValues().getValue((this.getColumns() - i) * stepX) - this.getXValues().getValue((this.getColumns() - (i + 1)) * stepX);
                        double dOffDiff = Math.abs(dOffset) - result;
                        // Any step off by more than the epsilon marks X uneven, and the maximum is
                        // returned with no step added.
                        if(Math.abs(dOffDiff) > ax.getEpsilon())
                        {
                            this.xStepUniform = false;
                            result = this.getXValues().getMaximum();
                            return result;
                        }
                        else
                            this.xStep = result;
                    }
                }
            }
			else
                if(this.getColumns() == 1)
                    result = this.getXValues().getValue(0);
                else
                    result = 0;

            // A step under the epsilon is replaced by 1, so cells keep a nonzero width.
            if(result < ax.getEpsilon())
            {
                result = 1;
                this.xStep = 1;
            }

            // X values 0, 2 and 4 give a step of 2 and a result of 4 + 2 = 6.
            result = result + this.getXValues().getMaximum();
        }
        return result;
    }

    /**
     * Same scheme as computeXExtent, applied to Z values by row without a stride. The reference
     * step is truncated to an integer: Z values 1, 3 and 5 give a step of 2 and a result of 7.
     */
    private double computeYExtent()
    {
        double result;

        if(this.isAutomatic() == false)
            result = this.getValuesZ().getMaximum();
        else
        {
            Axis ay = this.getYAxis();
            if(this.getValuesZ().getCount() > 0)
            {
                if(this.getRowCount() > 1)
                {
                    result = (int)Math.abs(this.getValuesZ().getValue(this.getRowCount() - 1) - this.getValuesZ().getValue(this.getRowCount() - 2));
                    this.yStepUniform = true;

                    if(this.getRowCount() > 2)
                    {
                        for(int i = 2; i <= this.getRowCount() - 1; i++)
                        {
                            double dOffset = this.getValuesZ().getValue(this.getRowCount() - i) - this.getValuesZ().getValue(this.getRowCount() - (i + 1));
                            double dOffDiff = Math.abs(dOffset) - result;
                            if(Math.abs(dOffDiff) > ay.getEpsilon())
                            {
                                this.yStepUniform = false;
                                result = this.getValuesZ().getMaximum();
                                return result;
                            }
                            else
                                this.yStep = result;
                        }
                    }
                }
				else if(this.getRowCount() == 1)
                    result = this.getValuesZ().getValue(0);
				else
                    result = 0;
            }
			else
                result = 0;

            if(result < ay.getEpsilon())
            {
                this.yStep = result;
                result = 1;
            }

            result = result + this.getValuesZ().getMaximum();
        }
        return result;
    }

    /**
     * When centered, moves a value half a unit down so its cell spans value ± 0.5; otherwise
     * returns it unchanged.
     */
    public double toCenteredCoord(double coord)
    {
        if(this.isCentered() == true)
            return coord - 0.5;
        return coord;
    }

    /**
     * Returns the point index under pixel (x, y), or -1. Manual or uniform grids locate the cell
     * arithmetically, counting cells one value unit wide; uneven automatic grids search row and
     * column boundaries instead.
     */
    @Override
    public int hitTest(int x, int y)
    {
        int result = -1;

        double xCoord = this.getXAxis().valueAt(x);
        double yCoord = this.getYAxis().valueAt(y);

        boolean automUneven;
        if(this.isAutomatic() == false)
            automUneven = false;
        else
            automUneven = !this.xStepUniform || !this.yStepUniform;

        double off = 0;
        if(this.isCentered() == true)
            off = 0.5;

        if(automUneven == false)
        {

            result = -1;

            // Example, centered with a Z minimum of 2: y value 4.7 becomes 5.2, d = 3.2 gives row
            // 3, and that becomes row 4 for the 1-based getCell.
            yCoord += off;
            double d = yCoord - this.getValuesZ().getMinimum();
            int rowIndex;
            if(d >= 0)
                rowIndex = (int) (d);
            else
                rowIndex = -1;
            if(rowIndex < 0 || rowIndex >= this.getRowCount())
                rowIndex = -1;


            if(rowIndex != -1)
            {
                xCoord += off;
                d = xCoord - this.getXValues().getMinimum();
                int colIndex;
                if(d >= 0)
                    colIndex = (int) (d);
                else
                    colIndex = -1;
                if(colIndex < 0 || colIndex >= this.getColumns())
                    colIndex = -1;

                if(colIndex != -1)
                {
                    rowIndex++;
                    colIndex++;

                    result = this.getCell(colIndex, rowIndex);
                }
            }
        }
		else {
            // Reads Z values at multiples of the column count, one per row. The last row also
            // matches up to one uniform step past its start.
            if(this.getXValues().getCount() > 0)
            {
                int rowIndex = -1;
                for(int i = 0; i <= this.getRowCount() - 1; i++)
                {
                    if((this.getValuesZ().getValue(this.getColumns() * i) - off <= yCoord && this.getValuesZ().getValue(this.getColumns() * (i + 1)) - off > yCoord) ||
                            (i == this.getRowCount() - 1 && this.yStepUniform && this.getValuesZ().getValue(this.getColumns() * i) - off + this.yStep >= yCoord))
                    {
                        rowIndex = i;
                        break;
                    }
                }

                if(rowIndex != -1)
                {
                    int colIndex = -1;
                    for(int i = 0; i <= this.getColumns() - 1; i++)
                    {
                        if((this.getXValues().getValue(i) - off <= xCoord && this.getXValues().getValue(i + 1) - off > xCoord) ||
                                (i == this.getColumns() - 1 && this.xStepUniform && this.getXValues().getValue(this.getColumns() * i - 1) - off + this.xStep >= xCoord))
                        {
                            colIndex = i;
                            break;
                        }
                    }

                    if(colIndex != -1)
                        result = colIndex + (rowIndex * this.getColumns());
                }
            }
        }

        return result;
    }

    /**
     * Uncentered values mark a cell's lower edge, so half a cell is added (cellHeight / 2 or
     * cellWidth / 2 in automatic mode, 0.5 otherwise). Half the mark size is then subtracted,
     * which centers the label on its cell.
     */
    @Override
    protected void drawMarkLabel(int index, String sValue, MarkPosition pos)
    {
        double off0 = 0, off1 = 0;
        if(this.isAutomatic() == true)
        {
            off0 = this.centered == true ? 0 : this.cellHeight / 2;
            off1 = this.centered == true ? 0 : this.cellWidth / 2;
        }
        else
        {
            off0 = this.centered == true ? 0 : 0.5;
            off1 = this.centered == true ? 0 : 0.5;
        }

        pos.topLeft.y = this.getYAxis().valueToLabelIndex(this.getValuesZ().value[index] + off0) - pos.height / 2;
        pos.topLeft.x = this.getXAxis().valueToLabelIndex(this.xValues.value[index] + off1) - pos.width / 2;

        this.marks.drawMark(index, getColor(index), sValue, pos);
    }

    @Override
    public void setPreset(int index)
    {
        // Preset 2 hides the brush, which also stops drawAllValues from drawing grid lines.
        if(index == 2)
            this.getBrush().setVisible(false);
        else
            super.setPreset(index);
    }

	@Override
    protected void drawAllValues()
	{
        if(getCount() > 0)
		{
            // The steps are reset each paint, so hitTest reads only what this pass computes.
            this.margin = 0;

            this.xStepUniform = false;
            this.yStepUniform = false;

            this.xStep = -1;
            this.yStep = -1;

            // The visible axis range in value units, truncated to integers. One end grows by one
            // so a partly visible last cell is still counted; which end depends on inversion.
            int xStart = (int)getXAxis().valueAt(getXAxis().startPos);
            int xEnd = (int)getXAxis().valueAt(getXAxis().endPos);

            if(this.getXAxis().isInverted())
                xStart++;
            else
                xEnd++;


            int yStart = (int)getYAxis().valueAt(getYAxis().startPos);
            int yEnd = (int)getYAxis().valueAt(getYAxis().endPos);


            if(this.getYAxis().isInverted())
                yEnd++;
            else
                yStart++;

            Rectangle rc = Rectangle.fromBounds(xStart, yStart, xEnd, yEnd);

            rc = this.chart.getGraphics3D().orientRectangle(rc);


            // Makes the range relative to the first X and Z positions of the grid.
            rc.left -= Math.rint(this.getYMin());
            rc.top -= Math.rint(this.getTotal());

            // With fixed spacing, the start never drops below 1, the first cell index.
            if(this.spacingX != 0)
                if(rc.left < 1)
                    rc.left = 1;

            if(this.spacingY != 0)
                if(rc.top < 1)
                    rc.top = 1;

            // Trims width and height so the range ends at the last column and row.
            if(rc.getRight() > this.getColumns())
                rc.width = this.getColumns() - rc.getLeft();

            if(rc.getBottom() > this.getRowCount())
                rc.height = this.getRowCount() - rc.getTop();

            Rectangle levelRect = new Rectangle(0, 0, 0, 0);
            // Only the automatic path uses rc. The bitmap path sizes its image as columns - margin
            // by rows - margin and lets drawCells fill levelRect.
            if(isAutomatic() == true)
                levelRect = drawAllCells(rc);
            else
			{
                BitmapSurface im = new BitmapSurface(columns - margin, rows - margin, this.chart.getParent().getControl());
                fillCells(im);
                levelRect = drawCells(im, levelRect);
            }

            if(this.getBrush().getVisible() == true)
                drawGridLines(levelRect);

        }
    }

    /**
     * Horizontal pixel of the point, taken from its X value.
     */
    @Override
    public int calcXPos(int valueIndex)
    {
        //add 0.5
        int res = this.calcXPosValue(this.getXValues().value[valueIndex]);

        // Uncentered values sit at a cell's left edge, so half a value unit in pixels moves the
        // position to the cell's middle.
        if(this.isCentered() == false)
            res += getXAxis().lengthPixels(0.5);
        return res;
    }

    @Override
    public double getXMax() {
        // Reports the Z-based upper extent from getMaxValue; getXMin likewise reports getTotal.
        return getMaxValue();
    }

    @Override
    public int calcYPos(int valueIndex)
    {
        //subtract 0.5
        int val = this.calcYPosValue(this.getValuesZ().value[valueIndex]);

        // The Y position is shifted by half a value unit in pixels, subtracted here, for the same
        // uncentered offset.
        if(this.isCentered() == false)
            val -= getYAxis().lengthPixels(0.5);
        return val;
    }

    @Override
    public double getXMin() {
        return getTotal();
    }

    @Override
    public double getYMax() {
        // Each call also rewrites xStep and xStepUniform through computeXExtent.
        double val = this.computeXExtent();
        return adjustCoord(val);
    }

    @Override
    public double getMaxValue() {
        // Each call also rewrites yStep and yStepUniform through computeYExtent.
        double val = this.computeYExtent();
        return adjustCoord(val);
    }

    @Override
    public double getYMin()
    {
        // The lower X extent: the X minimum, 0.5 lower when centered.
        double result = this.getXValues().getMinimum();

        result = this.toCenteredCoord(result);

        return result;
    }

    @Override
    public String getName()
    {
        return Messages.translate("GalleryColorGrid");
    }

    public boolean isCentered(){
        return centered;
    }

    @Override
    public double getTotal() {
        // The lower Z extent, shifted in the same way as getYMin.
        double val = this.getValuesZ().getMinimum();
        return toCenteredCoord(val);
    }
}
