/*
 * Draws a series as one continuous polyline, moving to the first visible point and then extending
 * the line one point at a time from the last pixel it reached. drawAllValues calls startDrawing,
 * which fetches the canvas, sets lastPoint and draws the first visible index. recalcItem then
 * handles each later index. There, shouldDraw drops points that land on the previous pixel and
 * breaks the line around nulls, and addPoint adds optional step corners. When skipNulls is off and
 * nullMode is MIN_MAX, points sharing a pixel column are reduced to their smallest and largest
 * pixel y. hitTest reuses the same path with collecting set, so addPoint records pixel positions
 * instead of drawing.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

/**
 * Line series drawn as a single polyline; points that fall on the same
 * pixel column can be skipped or reduced to their extremes.
 */
public class FastLineSeries extends GalleryBase {
    /**
     * Canvas captured by startDrawing; while it is still null, recalcItem runs startDrawing
     * instead of drawing.
     */
    private transient Graphics canvas;
    private boolean stepped;
    private boolean horizontalStep;
    private boolean drawLines;
    private boolean skipNulls;
    /**
     * isDifferent only tells IGNORE apart from the other values, and MIN_MAX switches recalcItem
     * to per-column extremes.
     */
    private DrawAllStyle nullMode;

    // Extremes of the points that share the current pixel column.
    private int minY;
    /**
     * Neither extreme is read before startDrawing resets both to the starting point's pixel y.
     */
    private int maxY;
    /**
     * Set once another point lands in the current column, so recalcItem draws the column's
     * vertical run before leaving it.
     */
    private boolean pendingExtreme;
    /**
     * Pixel position the polyline last reached; isDifferent, the step corners and the column
     * tracking all compare against it.
     */
    private transient Point lastPoint;

    /**
     * Copied from the chart's 3D view flag in startDrawing; when true, every move and line is
     * drawn at depth middleZ.
     */
    private transient boolean stacked;
    private boolean enabled;

    /**
     * Pixel coordinates recorded by addPoint during hitTest, indexed by value index and sized to
     * getCount() before recording.
     */
    private ValueList xValues;
    private ValueList yValues;
    /**
     * Set by hitTest for one pass of drawAllValues, which clears it again at its end.
     */
    private boolean collecting;

    public FastLineSeries() {
        this((Chart) null);
    }

    public FastLineSeries(Chart c) {
        super(c);

        drawLines = true;
        skipNulls = true;
        nullMode = DrawAllStyle.IGNORE;
        enabled = true;

        lastPoint = new Point();

        xValues = new ValueList();
        yValues = new ValueList();
        collecting = false;
        // Sentinels only; startDrawing overwrites both before any column is tracked.
        minY = Integer.MAX_VALUE;
        maxY = Integer.MAX_VALUE;

        sorted = true;
        allowSinglePoint = false;

        setFillMode(NullStyle.IGNORE);
        getBrush().setEnabled(false);

    }

    /**
     * The series brush serves as the line pen, so its settings drive the line style, while its
     * color is forced to the series color.
     */
    private void applyBrush(Graphics g) {
        g.setPen(brush);
        g.getPen().setColor(getColor());
    }

    /**
     * A non-null point passes only when it leaves the last pixel. The first point after a null is
     * instead moved to, leaving a gap, when isFilled() holds, or under SKIP when the null is the
     * first visible index. A null point passes only in shade-only mode; under SKIP its position is
     * pulled back to lastPoint so the line resumes from there.
     */
    private boolean shouldDraw(int valueIndex, Point point) {
        boolean result;

        result = !isNull(valueIndex);

        if (result) {
            result = isDifferent(point);

            if (this.isNull(valueIndex - 1) && result) {
                if (isFilled() || (fillMode == NullStyle.SKIP && valueIndex - 1 == firstVisible)) {
                    addLinePoint(point);
                    result = false;
                }
            }
        } else {
            if (isShadeOnly())
                result = isDifferent(point);
            else if (fillMode == NullStyle.SKIP)
                point.setLocation(lastPoint);
        }

        return result;
    }

    /**
     * In collecting mode the pixel position is stored under its value index; otherwise a line is
     * drawn to it, tinted with the point's own color when clipped is set.
     */
    private void addPoint(int valueIndex, Point point) {
        if (collecting)
        {
            this.xValues.setValue(valueIndex, point.x);
            this.yValues.setValue(valueIndex, point.y);
        } else {
            if (this.clipped)
                canvas.getPen().setColor(getColor(valueIndex));

            if (stacked) {
                // Stepped lines insert a corner first. From (10,50) to (20,30), horizontalStep
                // goes through (10,30), and otherwise through (20,50).
                if (stepped) {
                    if (horizontalStep)
                        canvas.lineTo(lastPoint.x, point.y, middleZ);
                    else
                        canvas.lineTo(point.x, lastPoint.y, middleZ);
                }
                canvas.lineTo(point.x, point.y, middleZ);
            } else {
                if (stepped) {
                    if (horizontalStep)
                        canvas.lineTo(lastPoint.x, point.y);
                    else
                        canvas.lineTo(point.x, lastPoint.y);
                }
                canvas.lineTo(point.x, point.y);
            }
        }

        // Updated in both modes, so the difference and column checks stay consistent whether
        // drawing or recording.
        lastPoint.setLocation(point);
    }

    /**
     * A change in x always counts. A change only in y counts when skipNulls is on or nullMode is
     * not IGNORE, so with skipNulls off and IGNORE, later points in an already reached column are
     * dropped.
     */
    private boolean isDifferent(Point point) {
        return (point.x != lastPoint.x)
                || ((skipNulls || (nullMode != DrawAllStyle.IGNORE)) && (point.y != lastPoint.y));
    }

    private void addLinePoint(Point point) {
        if (stacked)
            canvas.moveTo(point, middleZ);
        else
            canvas.moveTo(point);
    }

    private Point getPointAt(int valueIndex) {
        return new Point(getXAxis().calcXPos(getXValues().value[valueIndex]),
                getYAxis().calcYPos(getYValues().value[valueIndex]));
    }

    /**
     * Returns the largest pixel y among this point and the following non-null points in the same
     * pixel column. The scan stops at the first point in another column or at the end of the data.
     */
    private int getMaxYAt(int valueIndex) {
        int result;
        int x;

        x = getXAxis().calcXPos(getXValues().getValue(valueIndex));
        result = getYAxis().calcYPos(getYValues().getValue(valueIndex));

        // scan the following points that share the same pixel column
        do {
            valueIndex++;
            if (!this.isNull(valueIndex)) {
                if (valueIndex >= getXValues().getCount())
                    return result;

                x = getXAxis().calcXPos(getXValues().getValue(valueIndex));
                int y = getYAxis().calcYPos(getYValues().getValue(valueIndex));

                if (result < y)
                    result = y;
            }
        } while (valueIndex + 1 < getXValues().getCount()
                && x == getXAxis().calcXPos(getXValues().getValue(valueIndex + 1)));

        return result;
    }

    /**
     * Starting from the point before firstVisible, when there is one, makes the line enter the
     * visible range from its real neighbour. Returns firstVisible, so drawAllValues continues from
     * the next index.
     */
    private int startDrawing() {
        int result;

        canvas = chart.getGraphics();

        stacked = chart.getAspect().isView3D();

        applyBrush(canvas);
        result = firstVisible;
        if (result > 0)
            lastPoint = getPointAt(result - 1);
        else
            lastPoint = getPointAt(result);

        maxY = minY = lastPoint.y;

        pendingExtreme = false;
        addLinePoint(lastPoint);

        // When firstVisible is 0, the start point is that same point, so isDifferent rejects it
        // and only the moveTo takes effect.
        if (result >= 0)
            recalcItem(result);

        return result;
    }

    /**
     * Replays the drawing pass with collecting set to get each visible point's pixel position. It
     * then walks the visible range, returning the index of an exact pixel hit, the index where a
     * segment passing within 3 pixels of the mouse starts, or -1.
     */
    @Override
    public int hitTest(int x, int y) {
        int result = -1;
        int va = -1;

        if (this.firstVisible > -1) {
            this.collecting = true;
            drawAllValues();

            int pvX, pvY, lpvX, lpvY;

            // When firstVisible is 0 there is no previous point; the previous x stays 0, which the
            // zero test below treats as absent, so the first segment is not tested.
            pvX =
                    this.firstVisible - 1 > -1 ? calcXPos(this.firstVisible - 1)
                            : 0;
            pvY =
                    this.firstVisible - 1 > -1 ? calcYPos(this.firstVisible - 1)
                            : 0;
            lpvX = calcXPos(this.firstVisible);
            lpvY = calcYPos(this.firstVisible);

            int index = this.firstVisible;

            Point selection = new Point(x, y);

            while (index <= this.lastVisible) {
                // The first index uses its computed position; later ones read what addPoint
                // recorded.
                if (index > this.firstVisible)
                    lpvX = ChartUtils.roundToInt(xValues.getValue(index));

                if (index > this.firstVisible)
                    lpvY = ChartUtils.roundToInt(yValues.getValue(index));

                // Avoid zero values
                if ((lpvX != 0) && pvX != 0) 
                {
	    			// Selection matches the coordinates
	    			if (lpvX == x && lpvY == y) {
	                    return index;
	                }
                	    					
	    			if (AbstractCanvas.isNearLine(selection, lpvX, lpvY, pvX, pvY, 3)) 
	    			{
	                    va = index - 1;

	                    // step back over null (zero) points
	                    if (va - 1 > 0 && !skipNulls) 
	                    {
	                      while (yValues.getValue(va) == 0.0)
	                    	  va--;
	                    }
	    			}
                }

                // A position with a coordinate of zero or less does not become the previous point,
                // so the next segment is measured from the last positive one.
                if (lpvX > 0 && lpvY > 0) {
                    pvY = lpvY;
                    pvX = lpvX;
                }

                if (va > -1) {
                    result = va;
                    break;
                }

                index++;
            }
        }

        return result;
    }

    /**
     * The mark position is shifted by the axis data's offset before the base class draws the
     * label.
     */
    @Override
    protected void drawMarkLabel(final int valueIndex, final String valueLabel,
            final MarkPosition position) {
        this.getAxisData().offsetItem(position);
        super.drawMarkLabel(valueIndex, valueLabel, position);
    }

    /**
     * Sets the color of the series and of its line pen.
     */
    @Override
    public void setColor(final Color2 color) {
        // The brush doubles as the line pen in applyBrush, so it follows the series color.
        super.setColor(color);
        this.getBrush().setColor(color);
    }

    /**
     * The legend symbol is a horizontal stroke through the vertical middle of the mark; with top
     * 10 and bottom 20 it is drawn at y 15.
     */
    @Override
    protected void drawMarker(final Graphics g, final int ValueIndex,
            final Rectangle mark) {
        applyBrush(g);
        g.horizontalLine(mark.left, 
        	mark.getRight(), (mark.top + mark.getBottom()) / 2);
    }

    @Override
    public void setChart(final Chart c) {
        super.setChart(c);

        getBrush().setChart(c);
    }

    /**
     * Preset 1 shows the axis data, 2 gives the line pen an alternating gradient, and 3 turns on
     * stepped drawing; other values do nothing.
     */
    @Override
    public void setPreset(final int action) {
        switch (action) {
            case 1:
                this.getAxisData().setVisible(true);
                break;
            case 2:
                getBrush().setGradient(Gradient.ALTERNATE);
                break;
            case 3:
                this.setStepped(true);
                break;

            default:
                break;
        }
    }

    public void setStepped(boolean value) {
        stepped = setIfChanged(stepped, value);
    }

    /**
     * startDrawing has already handled firstVisible, so the loop begins one index past it and runs
     * through lastVisible inclusive.
     */
    @Override
    protected void drawAllValues() {
        int first = startDrawing();

        if (this.collecting) {
            int count = getCount();
            // Sized to the full count so entries can be addressed by value index.
            this.xValues.setCount(count);
            this.yValues.setCount(count);
        }

        first++;
        while (first <= lastVisible) {
            recalcItem(first);
            first++;
        }

        this.collecting = false;
    }

    /**
     * If no canvas has been captured yet, the call only runs startDrawing, which draws
     * firstVisible; valueIndex itself is then not processed.
     */
    @Override
    public void recalcItem(int valueIndex) {
        Point point = new Point(0, 0);

        if (this.canvas == null)
            this.startDrawing();
        else {
            point = getPointAt(valueIndex);

            if (shouldDraw(valueIndex, point)) {
                // Plain drawing applies unless skipNulls is off and nullMode is MIN_MAX. In that
                // case, a point that opens a new column with nothing pending is drawn at
                // getMaxYAt, the largest pixel y in its column.
                if (skipNulls || nullMode != DrawAllStyle.MIN_MAX)
                    addPoint(valueIndex, point);
                else {
                    if (point.x == lastPoint.x) // Same pixel column
                    {
                        if (point.y < minY)
                            minY = point.y;

                        if (point.y > maxY)
                            maxY = point.y;

                        pendingExtreme = true; // extremes of this column are pending
                    } else {
                        if (pendingExtreme) // draw the column's extremes as a vertical
                        // "bump" before moving on
                        {
                            // Trace: with lastPoint at (10,40), the points (10,25) and (10,55) set
                            // minY 25 and maxY 55, and the next point (11,30) draws to (10,55),
                            // then (10,25), then (11,30).
                            addPoint(valueIndex, new Point(lastPoint.x, maxY));
                            addPoint(valueIndex, new Point(lastPoint.x, minY));
                            addPoint(valueIndex, point);
                        } else
                            addPoint(valueIndex, new Point(point.x,
                                    getMaxYAt(valueIndex)));

                        pendingExtreme = false;
                        maxY = minY = point.y; // re-start pending
                    }
                }
            }

            // lastPoint moves even when nothing was drawn, so the next comparison is made against
            // this point.
            lastPoint = point;
        }

    }

    /**
     * The null handling under which shouldDraw leaves gaps instead of joining across them.
     */
    @Override
    protected boolean isFilled() 
    {
    	  return (this.fillMode == NullStyle.DONT_PAINT) || this.ignoreNaN;
    }

    /**
     * Unless fill mode is IGNORE, the axis extremes come from getExtremeValue rather than the base
     * calculation.
     */
    @Override
    public double getYMin() {
        return this.getFillMode() == NullStyle.IGNORE ?
                super.getYMin()
                : getExtremeValue(false);
    }

    @Override
    public double getMaxValue() {
        return this.getFillMode() == NullStyle.IGNORE ?
                super.getMaxValue()
                : getExtremeValue(true);
    }

    /**
     * Display name comes from the localized message table.
     */
    @Override
    public String getName() {
        return Messages.translate("GalleryFastLine");
    }
}
