package com.talverex.teechart.series;

/**
 * Position reached while laying out the days of a calendar: the day and its row and column.
 */
public class CalendarCounter {

	public final CalendarSeries series;
	public int day;
	public int row;
	public int column;

	public CalendarCounter(CalendarSeries series) {
		this.series = series;
	}
}
