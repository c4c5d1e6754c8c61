/*
 * Lets the user drag a data point so that its x value, its y value or both follow the pointer. A
 * press of the configured type hit-tests the assigned series, or otherwise each active series in
 * order, and remembers the first hit in activeSeries and pointIndex. Each move then writes axis
 * values converted from the pointer pixels straight into the series' value arrays and sends a
 * ToolEvent. A release sets pointIndex back to -1; while no point is held, moves only show
 * resultOnDrag over a point.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.MouseEvent;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.series.SeriesAccess;
import com.talverex.teechart.series.Series2;

public class DragPoint extends MouseTool {
    /**
     * Selects which coordinates follow the pointer; BOTH moves both.
     */
    private DragStyle dragMode;
    /**
     * Compared with the event type on a press; only a matching press starts a drag.
     */
    private int eventType;
    private Cursor resultOnDrag;
    /**
     * Index of the held point in activeSeries, or -1 when none is held.
     */
    private int pointIndex;
    private Series2 activeSeries;

    public DragPoint(Chart chart) {
        super(chart);
        this.dragMode = DragStyle.BOTH;
        this.eventType = 1;
        this.resultOnDrag = Cursor.HAND;
        this.pointIndex = -1;
    }

    public DragPoint() {
        this((Chart)null);
    }

    /**
     * Unlike the press handler, this checks the assigned series without testing isActive; it
     * returns null when no point is under the pointer.
     */
    private SeriesAccess findSeriesAt(Point point) {
        Series2 found;
        if (this.series == null) {
            for(int index = 0; index < this.chart.getSeriesCount(); ++index) {
                Series2 candidate = this.chart.getSeries(index);
                if (candidate.isActive() && candidate.hitTest(point) != -1) {
                    return candidate;
                }
            }
        } else {
            found = this.series;
            return this.series.hitTest(point) != -1 ? found : null;
        }

        found = null;
        return found;
    }

    @Override
    public Cursor onEvent(MouseEvent event, Cursor cursor) {
        boolean changed = false;
        // 4: button released, 3: button pressed, 5 and 29: mouse moved
        if (event.getID() == 4) {
            this.pointIndex = -1;
            this.dispatchRoute(new ToolEvent(this));
        } else if (event.getID() != 5 && event.getID() != 29) {
            if (event.getID() == 3 && event.getType() == this.eventType) {
                this.activeSeries = null;
                this.pointIndex = -1;
                if (this.series == null) {
                    // The first active series, in index order, with a point under the pointer
                    // wins.
                    for(int index = 0; index < this.chart.getSeriesCount(); ++index) {
                        Series2 candidate = this.chart.getSeries(index);
                        if (candidate.isActive()) {
                            this.pointIndex = candidate.hitTest(event.getPoint());
                            if (this.pointIndex != -1) {
                                this.activeSeries = candidate;
                                break;
                            }
                        }
                    }
                } else {
                    this.pointIndex = this.series.hitTest(event.getPoint());
                    if (this.pointIndex != -1) {
                        this.activeSeries = this.series;
                    }
                }

                if (this.pointIndex != -1) {
                    this.chart.setMouseHandled(true);
                }
            }
        } else if (this.pointIndex != -1) {
            // X and Y are written independently, so BOTH updates both arrays from the pointer
            // pixels on each move.
            if (this.dragMode == DragStyle.X || this.dragMode == DragStyle.BOTH) {
                this.activeSeries.getXValues().value[this.pointIndex] = this.activeSeries.getXAxis().pixelToValue(event.getX());
                changed = true;
            }

            if (this.dragMode == DragStyle.Y || this.dragMode == DragStyle.BOTH) {
                this.activeSeries.getYValues().value[this.pointIndex] = this.activeSeries.getYAxis().pixelToValue(event.getY());
                changed = true;
            }

            // The ToolEvent is sent on every move while a point is held, before notifyChanged.
            this.dispatchRoute(new ToolEvent(this));
            if (changed) {
                this.notifyChanged();
            }

            cursor = this.resultOnDrag;
            this.chart.setMouseHandled(true);
        } else if (this.findSeriesAt(event.getPoint()) != null) {
            cursor = this.resultOnDrag;
            this.chart.setMouseHandled(true);
        }

        return cursor;
    }

    @Override
    public String getToolName() {
        return Messages.translate("DragPoint");
    }
}
