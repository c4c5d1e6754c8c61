package com.talverex.teechart.axis;

import com.talverex.teechart.ChartDate;

/**
 * A calendar day used while stepping an axis by months.
 */
public class MonthPosition {
	public int year;

	public int month;

	public int day;

	private final Axis axis;

	public MonthPosition(Axis axis, int year, int month, int day) {
		this.axis = axis;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * The chart value of this day.
	 */
	public double toDateTime() {
		return new ChartDate(year, month, day).toMillisDouble();
	}
}
