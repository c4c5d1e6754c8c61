package com.talverex.teechart.series;

import android.view.View;

/**
 * Moves a calendar series to the previous month when its button is clicked.
 */
public class PreviousMonthClickListener implements View.OnClickListener {

	private final CalendarSeries calendar;

	public PreviousMonthClickListener(CalendarSeries calendar) {
		this.calendar = calendar;
	}

	public void onClick(View v) {
		calendar.previousMonth();
	}
}
