package com.talverex.teechart.series;

/**
 * Defines the font formatting of a text title in a CalendarSeries
 * 
 *
 */
public final class CalendarTitle extends CalendarLabel {

	final CalendarSeries calendar;

	private String text = "";

	private boolean upperCase;

	public CalendarTitle(CalendarSeries calendar, CalendarSeries series2) {
		// Both arguments go to CalendarLabel; the first is also kept in the final calendar field.
		super(calendar, series2);
		this.calendar = calendar;
		this.series =series2;
	}

	/**
	 * The formatted title.
	 * 
	 * @param value
	 *            date format pattern, e.g. "E" (day names) or "MMMM, yyyy"
	 *            (month and year)
	 */
	public void setText(String value) {
		// Stores the pattern through setIfChanged.
		text = setIfChanged(text, value);
	}

	public boolean isUpperCase() {
		return upperCase;
	}

	public String getText() {
		return text;
	}

}
