package com.talverex.teechart.series;

/**
 * Chooses the bar style of each point of a bar series.
 */
public interface ColorProvider {

	BarStyle resolveStyle(StackedSeries series, int valueIndex, BarStyle style);
}
