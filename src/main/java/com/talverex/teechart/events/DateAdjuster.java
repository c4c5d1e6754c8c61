package com.talverex.teechart.events;

import com.talverex.teechart.ChartDate;
import com.talverex.teechart.series.CalendarSeries;

/**
 * Lets an application change the date a calendar series is about to show.
 */
public interface DateAdjuster {
	ChartDate adjustDate(CalendarSeries series, ChartDate date);
}
