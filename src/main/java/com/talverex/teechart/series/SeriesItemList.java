package com.talverex.teechart.series;

import java.util.ArrayList;

public final class SeriesItemList extends ArrayList {
    private MapSeries chart;

    public SeriesItemList(MapSeries chart) {
        this.chart = chart;
    }

    /**
     * The returned position is stored in the item so it can reach its Z value and label.
     */
    public int addItem(SeriesItem item) {
        super.add(item);
        int result = super.size() - 1;
        item.setSeriesIndex(result);

        return result;
    }

    public MapSeries getChart() {
        return chart;
    }

    public SeriesItem getItem(int index) {
        return (SeriesItem) super.get(index);
    }

    /**
     * The upper bound is exclusive: removeRange(2, 4) removes indexes 3 and 2.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // from the end, so removals do not shift the remaining indexes
        for (int i = toIndex - 1; i >= fromIndex; i--) {
            remove(i);
        }
    }
}
