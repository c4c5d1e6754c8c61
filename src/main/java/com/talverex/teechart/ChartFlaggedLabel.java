/*
 * Adds a flagged state to the text label; setting a different value invalidates the attached chart
 * through setIfChanged.
 */
package com.talverex.teechart;

public class ChartFlaggedLabel extends ChartTextLabel {
    protected boolean flagged;

    public ChartFlaggedLabel(Chart chart) {
        super(chart);
    }

    public void setFlagged(boolean flagged) {
        this.flagged = this.setIfChanged(this.flagged, flagged);
    }

    public boolean isFlagged() {
        return this.flagged;
    }
}
