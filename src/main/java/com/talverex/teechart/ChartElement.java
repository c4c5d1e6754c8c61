/*
 * Base for chart parts whose setters report changes. Each setIfChanged overload compares the
 * stored value with the new one and, when they differ, calls notifyChanged, which invalidates the
 * attached chart. Setters store whatever the overload returns.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;

import java.io.Serializable;

public class ChartElement implements Serializable {
    public transient boolean modified;
    /**
     * This field is transient, so a deserialized element has no chart, and its changes invalidate
     * nothing until setChart is called.
     */
    public transient Chart chart;

    public ChartElement(Chart chart) {
        super();
        this.chart = chart;
    }

    // Each setIfChanged returns the value to store and notifies the chart when it differs.
    protected double setIfChanged(double current, double newValue) {
        if (current != newValue) {
            this.notifyChanged();
        } else {
            newValue = current;
        }

        return newValue;
    }

    protected Color2 setIfChanged(Color2 current, Color2 newValue) {
        // The colours are compared by reference, so an equal but distinct Color2 instance still
        // triggers a notification.
        if (current != newValue) {
            this.notifyChanged();
        } else {
            newValue = current;
        }

        return newValue;
    }

    protected String setIfChanged(String current, String newValue) {
        // The strings are compared with equals, so current must not be null.
        if (!current.equals(newValue)) {
            this.notifyChanged();
        } else {
            newValue = current;
        }

        return newValue;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    protected boolean setIfChanged(boolean current, boolean newValue) {
        if (current != newValue) {
            this.notifyChanged();
        } else {
            newValue = current;
        }

        return newValue;
    }

    public void notifyChanged() {
        // Without a chart, the change is not reported anywhere.
        if (chart != null) {
            chart.invalidate();
        }

    }

    public Chart getChart() {
        return this.chart;
    }

    protected int setIfChanged(int current, int newValue) {
        if (current != newValue) {
            this.notifyChanged();
        } else {
            newValue = current;
        }

        return newValue;
    }
}
