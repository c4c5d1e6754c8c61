/*
 * Draws a horizontal line, a vertical line or both across the axis span, or across the whole chart
 * rectangle when fullArea is set, and lets the user drag them with the mouse. The position is held
 * twice: as axis values in xValue and yValue, and as pixels in anchor. updatePosition turns the
 * values into pixels when a chart event arrives, and setValues turns pointer pixels back into
 * values during a drag. onEvent records on a press which line was grabbed; handleEvent then moves
 * that line on each mouse move, snapping it to the nearest point of the assigned series, and sends
 * a CursorChangeEvent to listeners whenever the values change.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.MouseEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.MathUtils;

public class CursorTool extends MouseTool {
    /**
     * Decides which lines are drawn and can be grabbed; the constructor sets BOTH.
     */
    private CursorStyle cursorMode;
    /**
     * The line grabbed by the last press, or NONE when nothing is being dragged; setValues reads
     * it to choose which axis value follows the pointer.
     */
    private CursorHit hitState;
    /**
     * Pixel position where the lines cross; -1 in either coordinate means not yet placed, which
     * makes updatePosition centre it.
     */
    private Point anchor;
    private double xValue;
    private double yValue;
    /**
     * Mouse cursor chosen by the last hover test; the drag branch returns it unchanged.
     */
    private Cursor result;
    /**
     * While true, a press never grabs a line, and hovering keeps running hit tests.
     */
    private boolean locked;
    private boolean fullArea;
    /**
     * Optional hook that transform applies to every bounds rectangle; it is transient, so it is
     * not serialized.
     */
    private transient RectangleTransformer transformer;

    public CursorTool(Chart chart) {
        super(chart);
        this.cursorMode = CursorStyle.BOTH;
        this.hitState = CursorHit.NONE;
        this.anchor = new Point(-1, -1);
    }

    public CursorTool() {
        this((Chart)null);
    }

    /**
     * A vertical line moves along x, so only xValue changes; a horizontal line changes only
     * yValue; BOTH or NONE changes both values.
     */
    private void setValues(int x, int y) {
        if (this.hitState == CursorHit.VERTICAL) {
            this.xValue = this.getXAxis().pixelToValue(x);
        } else if (this.hitState == CursorHit.HORIZONTAL) {
            this.yValue = this.getYAxis().pixelToValue(y);
        } else {
            this.xValue = this.getXAxis().pixelToValue(x);
            this.yValue = this.getYAxis().pixelToValue(y);
        }

    }

    private void drawHorizontalLine(Graphics g, Rectangle bounds, int y) {
        if (this.chart.getView().is3D()) {
            g.horizontalLine(bounds.left, bounds.getRight(), y, 0);
        } else {
            g.horizontalLine(bounds.left, bounds.getRight(), y);
        }

    }

    /**
     * A negative coordinate suppresses its line, so an unplaced anchor at (-1, -1) draws nothing.
     */
    private void drawCursor(Graphics g, Rectangle bounds, int x, int y) {
        if (this.cursorMode == CursorStyle.HORIZONTAL) {
            if (y >= 0) {
                this.drawHorizontalLine(g, bounds, y);
            }
        } else if (this.cursorMode == CursorStyle.VERTICAL) {
            if (x >= 0) {
                this.drawVerticalLine(g, bounds, x);
            }
        } else {
            if (y >= 0) {
                this.drawHorizontalLine(g, bounds, y);
            }

            if (x >= 0) {
                this.drawVerticalLine(g, bounds, x);
            }
        }

    }

    private Cursor handleEvent(MouseEvent event, Cursor cursor) {
        // && binds tighter than ||, so the hover branch runs when nothing is grabbed and the tool
        // is unlocked, or whenever the pointer leaves the bounds; otherwise the grabbed line
        // follows the pointer.
        if (this.hitState == CursorHit.NONE && !this.locked || !this.getBounds().contains(event.getPoint())) {
            CursorHit hit = this.hitTest(event.getPoint());
            // A horizontal line moves up and down, so it gets the vertical-resize cursor; a
            // vertical line gets the horizontal one.
            if (hit == CursorHit.HORIZONTAL) {
                this.result = Cursor.RESIZE_VERTICAL;
            } else if (hit == CursorHit.VERTICAL) {
                this.result = Cursor.RESIZE_HORIZONTAL;
            } else if (hit == CursorHit.BOTH) {
                this.result = Cursor.MOVE;
            } else {
                this.result = Cursor.DEFAULT;
            }

            Cursor newCursor = this.result;
            Chart owner = this.chart;
            boolean handled = false;
            if (hit != CursorHit.NONE) {
                handled = true;
            }

            // The event is claimed only when the pointer is over a line, so other tools still
            // receive moves elsewhere.
            owner.setMouseHandled(handled);
            return newCursor;
        } else {
            double oldX = this.xValue;
            double oldY = this.yValue;
            this.setValues(event.getX(), event.getY());
            // Snapping can overwrite the values just set, so the comparison below sees the snapped
            // values; a move that snaps back onto the same point fires nothing.
            int index = this.snapToPoint();
            if (this.xValue != oldX || this.yValue != oldY) {
                this.notifyChanged();
                this.fireCursorChanged(index);
            }

            Cursor newCursor = this.result;
            this.chart.setMouseHandled(false);
            return newCursor;
        }
    }

    private void drawVerticalLine(Graphics g, Rectangle bounds, int x) {
        if (this.chart.getView().is3D()) {
            g.verticalLine(x, bounds.top, bounds.getBottom(), 0);
        } else {
            g.verticalLine(x, bounds.top, bounds.getBottom());
        }

    }

    /**
     * The axis span runs from startPos to endPos; for example, an X axis from 40 to 440 gives left
     * 40 and width 400.
     */
    private Rectangle getBounds() {
        Rectangle bounds;
        if (this.fullArea) {
            bounds = this.transform(this.chart.getChartRect());
        } else {
            bounds = new Rectangle();
            bounds.left = this.getXAxis().startPos;
            bounds.width = this.getXAxis().endPos - bounds.left;
            bounds.top = this.getYAxis().startPos;
            bounds.height = this.getYAxis().endPos - bounds.top;
            bounds = this.transform(bounds);
        }

        return bounds;
    }

    private void redraw() {
        Graphics g = this.chart.getGraphics();
        if (this.chart != null) {
            if (this.chart.getParent().isEnabled()) {
                g.resetState();
            }

            g.setPen(this.getPen());
            g.getFill().setVisible(false);
            this.drawCursor(g, this.getBounds(), this.anchor.x, this.anchor.y);
        }

    }

    /**
     * Without a transformer the rectangle comes back unchanged.
     */
    protected Rectangle transform(Rectangle bounds) {
        return this.transformer != null ? this.transformer.transform(this, bounds) : bounds;
    }

    /**
     * The pen is created on first use with the default colour.
     */
    public Brush getPen() {
        if (this.pen == null) {
            this.pen = new Brush(this.chart, Color2.DEFAULT);
        }

        return this.pen;
    }

    @Override
    public Cursor onEvent(MouseEvent event, Cursor cursor) {
        // 4: button released, 3: button pressed, 5 and 29: mouse moved
        if (event.getID() == 4) {
            this.hitState = CursorHit.NONE;
        } else if (event.getID() != 5 && event.getID() != 29) {
            // A press on a line starts a drag and claims the event.
            if (event.getID() == 3 && !this.locked) {
                this.hitState = this.hitTest(event.getPoint());
                if (this.hitState != CursorHit.NONE) {
                    this.chart.setMouseHandled(true);
                }
            }
        } else {
            cursor = this.handleEvent(event, cursor);
        }

        return cursor;
    }

    /**
     * Each test allows tolerance pixels and runs only inside the bounds. Near the crossing, BOTH
     * wins; in BOTH mode, a point near only one line gets that line. For example, with anchor
     * (100,200), tolerance 3 and point (101,250), dy is 50 and dx is 1, so the result is VERTICAL.
     */
    public CursorHit hitTest(Point point) {
        CursorHit hit = CursorHit.NONE;
        if (this.getBounds().contains(point)) {
            if (this.cursorMode == CursorStyle.BOTH && Math.abs(point.y - this.anchor.y) < tolerance && Math.abs(point.x - this.anchor.x) < tolerance) {
                hit = CursorHit.BOTH;
            } else if ((this.cursorMode == CursorStyle.HORIZONTAL || this.cursorMode == CursorStyle.BOTH) && Math.abs(point.y - this.anchor.y) < tolerance) {
                hit = CursorHit.HORIZONTAL;
            } else if ((this.cursorMode == CursorStyle.VERTICAL || this.cursorMode == CursorStyle.BOTH) && Math.abs(point.x - this.anchor.x) < tolerance) {
                hit = CursorHit.VERTICAL;
            }
        }

        return hit;
    }

    /**
     * Scans the series range linearly. HORIZONTAL compares y only, VERTICAL compares x only, and
     * other styles use the Euclidean distance in axis units. An invalid range returns index -1.
     * The strict < keeps the earlier point on ties: with xValue 5 and x values 3 and 7, both
     * distances are 2, so the index of 3 wins.
     */
    public NearestPoint findNearest(CursorStyle style) {
        NearestPoint nearest = new NearestPoint();
        nearest.index = -1;
        nearest.distance = -1.0D;
        SeriesRange range = getRange(this.series);
        if (range.valid) {
            for(int index = range.first; index <= range.last; ++index) {
                double distance;
                if (style == CursorStyle.HORIZONTAL) {
                    distance = Math.abs(this.yValue - this.series.getYValues().value[index]);
                } else if (style == CursorStyle.VERTICAL) {
                    distance = Math.abs(this.xValue - this.series.getXValues().value[index]);
                } else {
                    distance = Math.sqrt(MathUtils.sqr(this.xValue - this.series.getXValues().value[index]) + MathUtils.sqr(this.yValue - this.series.getYValues().value[index]));
                }

                if (nearest.distance == -1.0D || distance < nearest.distance) {
                    nearest.distance = distance;
                    nearest.index = index;
                }
            }
        }

        return nearest;
    }

    protected void fireCursorChanged(int index) {
        // The event carries the anchor pixels, both values and the snapped index, which is -1 when
        // no snap happened.
        this.notifyListeners(new CursorChangeEvent(this, this, 54874549, this.series, this.anchor, this.xValue, this.yValue, index));
    }

    @Override
    public void onChartEvent(ChartEvent event) {
        super.onChartEvent(event);
        // Recomputes the pixels from the stored values before drawing, so the lines stay on the
        // same data values.
        if (event.getID() == 54874550 && event.getType() == 1) {
            this.updatePosition();
            this.redraw();
        }

    }

    protected void notifyListeners(CursorChangeEvent event) {
        Object[] list = this.listeners.getListenerList();

        // entries come in pairs: listener class, then listener
        for(int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == CursorChangeListener.class) {
                ((CursorChangeListener)list[i + 1]).cursorChanged(event);
            }
        }

    }

    protected void updatePosition() {
        // On first placement the anchor goes to the axis midpoints; for example, an X axis from 40
        // to 440 gives anchor.x 240. Stored values that are nonzero are kept, and only zero values
        // take the midpoint's values.
        if (this.anchor.x == -1 || this.anchor.y == -1) {
            double oldX = this.xValue;
            double oldY = this.yValue;
            this.anchor.x = (this.getXAxis().startPos + this.getXAxis().endPos) / 2;
            this.anchor.y = (this.getYAxis().startPos + this.getYAxis().endPos) / 2;
            this.setValues(this.anchor.x, this.anchor.y);
            if (oldX != 0.0D) {
                this.xValue = oldX;
            }

            if (oldY != 0.0D) {
                this.yValue = oldY;
            }

            int index = this.snapToPoint();
            // The anchor now comes from the axis midpoints, so this call takes the other branch
            // and moves the anchor onto the snapped values.
            this.updatePosition();
            this.fireCursorChanged(index);
        } else {
            this.anchor.x = this.getXAxis().valueToPosition(this.xValue);
            this.anchor.y = this.getYAxis().valueToPosition(this.yValue);
        }

    }

    public int snapToPoint() {
        int index;
        // Snapping needs an assigned series and an active tool; otherwise the values stay where
        // the pointer put them.
        if (this.series != null && this.isActive()) {
            index = this.findNearest(this.cursorMode).index;
        } else {
            index = -1;
        }

        if (index != -1) {
            if (this.cursorMode == CursorStyle.HORIZONTAL) {
                this.yValue = this.series.getYValues().value[index];
            // In VERTICAL mode only x is taken from the point. In BOTH mode both x and y
            // are taken.
            } else if (this.cursorMode == CursorStyle.VERTICAL) {
                this.xValue = this.series.getXValues().value[index];
            } else {
                this.xValue = this.series.getXValues().value[index];
                this.yValue = this.series.getYValues().value[index];
            }
        }

        return index;
    }

    @Override
    public String getToolName() {
        return Messages.translate("CursorTool");
    }
}
