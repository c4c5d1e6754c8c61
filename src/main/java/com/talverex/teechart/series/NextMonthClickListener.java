package com.talverex.teechart.series;

import android.view.View;

/**
 * Moves a calendar series to the next month when its button is clicked.
 */
public class NextMonthClickListener implements View.OnClickListener {

	private final CalendarSeries calendar;

	public NextMonthClickListener(CalendarSeries calendar) {
		this.calendar = calendar;
	}

	public void onClick(View v) {
		calendar.nextMonth();
	}
}
