package com.talverex.teechart.events;

import com.talverex.teechart.ChartDate;
import com.talverex.teechart.series.CalendarSeries;

/**
 * Keeps the date as given.
 */
public class DefaultDateAdjuster implements DateAdjuster {

	public static final DefaultDateAdjuster INSTANCE = new DefaultDateAdjuster();

	public ChartDate adjustDate(CalendarSeries series, ChartDate date) {
		return date;
	}
}
