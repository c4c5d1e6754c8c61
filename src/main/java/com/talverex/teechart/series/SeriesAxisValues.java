package com.talverex.teechart.series;

import com.talverex.teechart.ChartAxis;

/**
 * Axis view of one series, returned by Series2.getChartAxis().
 */
public class SeriesAxisValues implements ChartAxis {

	private final Series2 series;

	public SeriesAxisValues(Series2 series) {
		this.series = series;
	}

	public Series2 getSeries() {
		return series;
	}
}
