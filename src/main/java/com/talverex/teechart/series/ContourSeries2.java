/*
 * Arranges the series' points into a grid of columns and rows keyed by their X and Z values, so
 * that each grid cell holds the index of the point that falls there, and can also fill itself with
 * sample points. updateGrid runs from prepare when there are points. It either ranks the distinct
 * X and Z values (automatic) or rounds their offsets from the minimum onto unit steps, then writes
 * each point index into cells and sets columns and rows to the grid size. cells starts with 2000
 * empty column slots, each allocated on first write, and invalidate empties them again. generate
 * and animateItems replace the points with evaluated samples when needsRebuild allows, and
 * fetchCorners reads one cell's four point indices for a caller that has set offsetX and offsetY.
 */
package com.talverex.teechart.series;

import java.util.ArrayList;
import com.talverex.teechart.Chart;
import com.talverex.teechart.utils.ChartUtils;

// Contour series that maps the X/Z values of its points onto a grid of cells.

public class ContourSeries2 extends PaletteSeries {

  /**
   * When true, needsRebuild allows sample generation and evaluate returns the sample formula even
   * if the chart does not auto-fill samples; animateItems sets it only for the length of its
   * generate call.
   */
  protected boolean drawing;
  /**
   * Makes updateGrid use buildGrid (rank of each distinct value) instead of buildUniformGrid
   * (rounded offset from the minimum).
   */
  private boolean   automatic;
  
  /**
   * Column slots are indexed from 1 by grid column; a null slot means no point was placed in that
   * column.
   */
  protected GridColumns cells = new GridColumns(this);
  
  protected int columns = 10;
  protected int rows = 10;
  
  /**
   * Point indices read by fetchCorners at (x,y), (x+offsetX,y), (x+offsetX,y+offsetY) and
   * (x,y+offsetY), in that order.
   */
  protected int corner00, corner10, corner11, corner01;
  /**
   * offsetX and offsetY are the distances fetchCorners adds to a cell position, so they must be
   * set before it is called.
   */
  protected int offsetX, offsetY, spacingX, spacingY;

  /**
   * When set, it supplies every generated value in place of the built-in sample formula.
   */
  private ValueFunction function;

  /**
   * Treats values[0..count) as a list of distinct values and returns the new count. A value is
   * appended only after every entry has failed to match, so count must be at least 1: a zero count
   * skips the loop and adds nothing. Example: values {3,5} with count 2 and value 7 give {3,5,7}
   * and 3, while value 5 returns 2.
   */
  private static int addUniqueValue(int count, double[] values, double value) {
    int f = 0;
  
    // Append the value if it is not in the list yet
  
    while (f < count) {
      if (values[f] == value)
        break;
  
      f++;
  
      if (f == count) {
        values[f] = value;
        count++;
      }
    }

    return count;
  }

  /**
   * Allocates the column on first use and pads it with 2000 entries of -1, the value that getCell
   * and fetchCorners treat as an empty cell.
   */
  private void setCell(int col, int row, int index) {
		if (cells.get(col) == null) {
      cells.set(col, new GridColumn(this));

      for (int t = 0; t < 2000; t++) {
        cells.getColumn(col).add(new Integer(-1));
      }
    }

    cells.getColumn(col).setIndex(row, index);
  }

  /**
   * Selection sort of values[1..count) into ascending order; index 0 is left in place because
   * buildGrid seeds it with the minimum. Example: {0,9,4,7} becomes {0,4,7,9}.
   */
  private static void sortValues(int count, double[] values) {
    double a;
    int m;
  
    // Simple ascending sort
  
    for (int z = 1; z < count - 1; z++) {
      a = values[z];
      m = z;
  
      for (int y = z + 1; y < count; y++) {
        if (values[y] < a) {
          a = values[y];
          m = y;
        }
      }
  
      if (m != z) {
        values[m] = values[z];
        values[z] = a;
      }
    }
  }
  
  /**
   * The minimum stored at index 0 maps to cell 1. Example: in {0,4,7,9}, value 7 gives 3.
   */
  private static int indexOfValue(int count, double[] values, double value) {
    // Linear search; returns the 1-based position of the value
   
    int a = 0;
    
    while (value != values[a] && a < count)
      a++;

    return a + 1;
  }

  /**
   * Each axis list starts with its minimum, collects every distinct value and is then sorted, so a
   * point's column and row are the 1-based ranks of its X and Z values. Example: X values 5, 1, 5,
   * 3 give {1,3,5} and 3 columns, and the points land in columns 3, 1, 3, 2.
   */
  private GridSize buildGrid(double rangeX, double rangeY) {
    double[] gridX, gridY;
    int posA, posB;
  
    // Each axis holds at most 2000 distinct values, the same as the number of column slots in
    // cells.
    gridX = new double[2000];
    gridY = new double[2000];
  
    gridX[0] = rangeX;
    gridY[0] = rangeY;
  
    posA = 1;
    posB = 1;
  
    for(int counter = 0; counter < getCount(); counter++) {
      posA = addUniqueValue(posA, gridX, getXValues().getValue(counter));
      posB = addUniqueValue(posB, gridY, getValuesZ().getValue(counter));
    }
  
    sortValues(posA, gridX);
    sortValues(posB, gridY);
  
    for(int counter = 0; counter < getCount(); counter++) {
      this.setCell(indexOfValue(posA, gridX, getXValues().getValue(counter)),
        indexOfValue(posB, gridY, getValuesZ().getValue(counter)), counter);
    }
  
    return new GridSize(this, posA, posB);
  }

  /**
   * Puts each point at round(x - minimum) + 1 and round(z - minimum) + 1, and sizes the grid as
   * the rounded span plus one. Example: X from 2 to 6 gives 5 columns, and x = 3.6 lands in column
   * 3.
   */
  private GridSize buildUniformGrid(double startX, double startY) {
    int posA, posB;
  
    posA = ChartUtils.roundToInt(getXValues().getMaximum() - startX) + 1;
    posB = ChartUtils.roundToInt(getValuesZ().getMaximum() - startY) + 1;
    
    for (int counter = 0; counter < getCount(); counter++) {
      this.setCell(ChartUtils.roundToInt(getXValues().getValue(counter) - startX) + 1,
        ChartUtils.roundToInt(getValuesZ().getValue(counter) - startY) + 1, counter);
    }
  
    return new GridSize(this, posA, posB);
  }
  
  /**
   * Without a function, the sample surface is used only while samples are allowed; otherwise the
   * result is 0. The divisors scale with the grid, so with 10 columns x is divided by 2.
   */
  private double evaluate(int valX, int valY) {
    if (function != null) {
      return function.calculate(this, valX, valY); 
    } else {
      if (chart.isAutoFillSamples() || drawing) {
        double centerX, centerY;
  
        centerX = columns * 0.2;
        centerY = rows * 0.2;
  
        return ChartUtils.power(Math.cos(valX / centerX), 2) * 0.5 +
          ChartUtils.power(Math.cos(valY / centerY), 2) - Math.cos(valY / (rows * 0.5));        
      } else {
        return 0;
      }
    }
  }
  
  /**
   * Resets every column slot to null without changing the list size, so the next grid build
   * allocates fresh columns.
   */
  private void initDefaults() {
    for (int t = 0; t < 2000; t++) {
      cells.set(t, null);
    }
  }
  
  public ContourSeries2() {
    this((Chart)null);
  }
  
  /**
   * Fills cells with 2000 null slots up front so that columns can be read and set by index without
   * growing the list.
   */
  public ContourSeries2(Chart chart) {
    super(chart);
  
    cells.setCapacity(2000);
  
    for (int t = 0; t < 2000; t++) {
      cells.add(null);
    }
  }
  
  @Override
  public void invalidate() {
    super.invalidate();
    
   	// Sets the Z value list's order to NONE, then empties the grid so it is rebuilt from the
   	// current points.
   	valuesZ.setOrder(FillStyle.NONE);    
    initDefaults();
  }
  
  /**
   * Indicates whether the grid is built from the distinct X/Z values instead of a uniform grid.
   * @return boolean
   */
  public boolean isAutomatic() {
    return automatic;
  }

  /**
   * Reports the bottom axis inversion, flipped when the rotation is strictly between 90 and 270.
   * Example: a non-inverted axis at rotation 180 gives true, but at exactly 90 or 270 it stays
   * false.
   */
  protected boolean isReversed2() {
    boolean result;
    
    result =  chart.getAxes().getBottom().isInverted();

    if (chart.getAspect().getRotation() > 90)
      if (chart.getAspect().getRotation() < 270) {
        if (result == false)
          result = true;
        else
          result = false;
      }
    return result;
  }
  
  /**
   * Samples are generated only when the chart auto-fills samples, an animation is drawing, or a
   * value function is set.
   */
  protected boolean needsRebuild() {
    return chart.isAutoFillSamples() || drawing || function != null;
  }

  /**
   * Builds the grid from the X and Z minimums, then takes the grid size as columns and rows, which
   * replaces any size that generate set.
   */
  public void updateGrid() {
    double curX, curY;
    GridSize aux; 

    curX = getXValues().getMinimum();
    curY = getValuesZ().getMinimum();

    if (automatic)
      aux = buildGrid(curX, curY);
    else
      aux = buildUniformGrid(curX, curY);

    if (aux.columns != columns) 
      columns = aux.columns;
    
    if (aux.rows != rows) 
      rows = aux.rows;
  }

  public int getColumns() {
    return columns;
  }

  @Override
  protected void assignSeries(ArrayList c) {
    // Copies the grid size when the first source's class is ContourSeries, then copies the base
    // series data and rebuilds the grid before notifying listeners.
    if (c.get(0).getClass() == ContourSeries.class) {
      ContourSeries2 con = (ContourSeries2)c.get(0);
      columns = con.columns;
      rows = con.rows;
    }
		super.assignSeries(c);
    updateGrid();
    notifyChanged();
  }
 
  @Override
  protected void animateItems(int value) {
    // Zero or negative values do nothing. Otherwise the square size is capped at 2000, the number
    // of column slots, and the previous drawing flag comes back even if generate throws.
    if (value > 0) {
      boolean bOldDrawing;
  
      bOldDrawing = this.drawing;
      this.drawing = true;
  
      try {
        value = Math.min(2000, value);
        generate(value, value);
      } finally {
        this.drawing = bOldDrawing;
      }
    }
  }
 
  /**
   * Returns true only when all four corners hold a point (not -1). It stops at the first missing
   * corner, so the later corner fields keep their earlier values; it also returns false when
   * either column slot is unallocated.
   */
  protected boolean fetchCorners(int valX, int valY) {
    boolean result;
  
    result = false;
    
    if ((cells.get(valX) == null) || (cells.get(offsetX + valX) == null))
      return result;
    
    corner00 = cells.getColumn(valX).getIndex(valY);
    if (corner00 > -1) {
      corner10 = cells.getColumn(offsetX + valX).getIndex(valY);
      if (corner10 > -1) {
        corner11 = cells.getColumn(offsetX + valX).getIndex(offsetY + valY);
        if (corner11 > -1) {
          corner01 = cells.getColumn(valX).getIndex(offsetY + valY);
          if (corner01 > -1) {
            result = true;
          }
        }
      }
    }

    return result;
  }
  
  /**
   * Does nothing unless needsRebuild. Otherwise it replaces all points row by row, with X running
   * 1..tx, Z running 1..ty and Y taken from evaluate, then rebuilds the palette steps for the new
   * Y range. Example: generate(3, 2) adds six points, (1..3, y, 1) followed by (1..3, y, 2).
   */
  public void generate(int tx, int ty) {
    if (needsRebuild()) {
      columns = tx;
      rows = ty;
    
      beginBatch();
      invalidate();
    
      for (int cy = 1; cy <= rows; cy++) 
        for (int cx = 1; cx <= columns; cx++) {
          addPoint((double) cx, evaluate(cx, cy), (double) cy);
        }

      endBatch();
      rebuildSteps(paletteSize);
    }
  }
  
  /**
   * Returns -1 when the column was never allocated or when the cell is empty.
   */
  public int getCell(int x, int y) {
    if (cells.getColumn(x) != null) {
      return cells.getColumn(x).getIndex(y);
    } else {
      return -1;
    }
  }

  @Override
  public void prepare() {
    super.prepare();
    // The grid is built only when there are points, because it starts from the X and Z minimums.
    if (getCount() > 0) {
      updateGrid();
    }
  }

  @Override
  protected int getDefaultSize() {
    return columns;
  }
  
  public int getRowCount() {
  	return rows;
  }
}
