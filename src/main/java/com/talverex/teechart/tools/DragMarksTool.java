/*
 * Lets the user drag series marks with the mouse. A press searches the assigned series, or every
 * series from last to first, for a mark under the pointer and keeps its MarkPosition in
 * dragSeries. Each move then shifts that mark by the pixel distance since the previous event, and
 * a release ends the drag. Moves with nothing held only show a hand cursor over a mark.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.MouseEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.series.MarkPosition;
import com.talverex.teechart.series.Series2;

public class DragMarksTool extends MouseTool {
    /**
     * The mark being dragged; while it is null, moves act as hover tests.
     */
    MarkPosition dragSeries;
    /**
     * Pointer position at the previous event, used to compute each move's delta.
     */
    private int lastX;
    private int lastY;

    public DragMarksTool(Chart chart) {
        super(chart);
    }

    public DragMarksTool() {
        this((Chart)null);
    }

    private Cursor hitTestAll(Cursor cursor, Point point) {
        boolean hit = false;
        if (this.series == null) {
            // Series are checked from the last index down, and the search stops at the first hit.
            for(int index = this.chart.getSeriesCount() - 1; index >= 0; --index) {
                hit = hasHit(this.chart.getSeries(index), point);
                if (hit) {
                    break;
                }
            }
        } else {
            hit = hasHit(this.series, point);
        }

        if (hit) {
            this.chart.setMouseHandled(true);
            cursor = Cursor.HAND;
        }

        return cursor;
    }

    private static boolean hasHit(Series2 series, Point point) {
        // A hit needs an active series with visible marks and an item under the point.
        return series.isActive() && series.getAxisData().isVisible() && series.getAxisData().findItemAt(point) != -1;
    }

    private int findHitIndex(Series2 series, Point point) {
        int index;
        if (series.isActive() && series.getAxisData().isVisible()) {
            index = series.getAxisData().findItemAt(point);
            if (index != -1) {
                // Storing the hit mark here is what starts the drag for startDrag.
                this.dragSeries = series.getAxisData().getItems().getPosition(index);
            }
        } else {
            index = -1;
        }

        return index;
    }

    private Cursor dragMarks(MouseEvent event, Cursor cursor) {
        if (this.dragSeries == null) {
            cursor = this.hitTestAll(cursor, event.getPoint());
        } else {
            // For example, with lastX 100 and the event at 104, dx is 4, so the anchor and the
            // top-left corner both move 4 pixels right and keep their offset.
            int dx = event.getX() - this.lastX;
            int dy = event.getY() - this.lastY;
            this.dragSeries.detached = true;
            this.dragSeries.anchor.x += dx;
            this.dragSeries.anchor.y += dy;
            this.dragSeries.topLeft.x += dx;
            this.dragSeries.topLeft.y += dy;
            this.lastX = event.getX();
            this.lastY = event.getY();
            this.chart.setMouseHandled(true);
            this.notifyChanged();
        }

        return cursor;
    }

    private void startDrag(MouseEvent event) {
        if (this.series != null) {
            this.findHitIndex(this.series, event.getPoint());
        } else {
            int index = this.chart.getSeriesCount() - 1;

            // Stops at the first series, from the end, whose mark lies under the pointer.
            while(index >= 0 && this.findHitIndex(this.chart.getSeries(index), event.getPoint()) == -1) {
                --index;
            }
        }

        if (this.dragSeries != null) {
            // Deltas are measured from the press point onward.
            this.lastX = event.getX();
            this.lastY = event.getY();
        }

    }

    @Override
    public Cursor onEvent(MouseEvent event, Cursor cursor) {
        // 4: button released, 3: button pressed, 5 and 29: mouse moved
        if (event.getID() == 4) {
            this.dragSeries = null;
        } else if (event.getID() == 3) {
            this.startDrag(event);
            if (this.dragSeries != null) {
                this.chart.setMouseHandled(true);
            }
        } else if (event.getID() == 5 || event.getID() == 29) {
            cursor = this.dragMarks(event, cursor);
        }

        return cursor;
    }

    @Override
    public String getToolName() {
        return Messages.translate("DragMarksTool");
    }
}
