/*
 * Keeps a chart's series in order, each at most once by reference, setting each added series'
 * chart and raising series events on add and remove. A chart must be set before adding, clearing
 * or removing, since those steps notify it.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import java.util.ArrayList;

public final class SeriesList extends ArrayList {
    private boolean enabled;

    public transient Chart chart;

    public SeriesList() {
        this((Chart) null);
    }

    public SeriesList(Chart aChart) {
        super();
        enabled = true;
        chart = aChart;
    }

    public Series2 get2(int index) {
        return (Series2) get(index);
    }

    public void add(Series2 series) {
        addSeries(series);
    }

    public void setChart(Chart aChart) {
        this.chart = aChart;
        for (int t = 0; t < size(); t++)
            get2(t).setChart(aChart);
    }

    public void clearAll(boolean completely) {
        // Removing from the front until the list is empty lets each series be detached one by one.
        while (size() > 0) {
            Series2 s = get2(0);
            remove(0);
            s.onDetach();
            if (completely)
                s.detach();
        }

        super.clear();

        chart.notifyChanged();

        chart.fireSeriesEvent(null, SeriesEventStyle.REMOVE_ALL);
    }

    public boolean isAnyVisible() {
        boolean result = true;

        for (int t = 0; t < size(); t++) {
            Series2 s = get2(t);

            // The answer comes only from the first series shown in the legend; with none, it is
            // true.
            if (s.getShowInLegend()) {
                result = s.isActive();
                break;
            }
        }

        return result;
    }

    public Series2 addSeries(Series2 series) {
        if (indexOf(series) == -1) {
            super.add(series);

            // The ADD event fires before the series is given the chart.
            chart.fireSeriesEvent(series, SeriesEventStyle.ADD);

            series.setChart(chart);

        }
        return series;
    }

    public int indexOf(Series2 series) {
        for (int i = 0; i < size(); i++) {
            // Matches by identity rather than equals.
            if (get2(i) == series)
                return i;
        }

        return -1;
    }

    @Override
    public void clear() {
        clearAll(true);
    }

    public void removeSeries(Series2 series) {
        int i = indexOf(series);
        if (i > -1) {
            chart.fireSeriesEvent(series, SeriesEventStyle.REMOVE);

            remove(i);

            chart.notifyChanged();
        }
    }
}
