package com.talverex.teechart.series;

import com.talverex.teechart.ChartTextLabel;

/**
 * Text style of one kind of cell of a CalendarSeries (day numbers, week numbers, weekends,
 * highlighted days), with the margins kept round the text.
 */
public class CalendarLabel extends ChartTextLabel {

	protected CalendarSeries series;

	private final Margins margins = new Margins();

	public CalendarLabel(CalendarSeries calendar, CalendarSeries series) {
		super(calendar == null ? null : calendar.getChart());
		this.series = series;
	}

	/** The text format: this label itself. */
	public ChartTextLabel getFormat() {
		return this;
	}

	public Margins getMargins() {
		return margins;
	}

	/**
	 * Space, in pixels, left round the text of a cell when enabled.
	 */
	public static class Margins {

		private boolean enabled = true;
		private int horizontalMargin = 4;
		private int verticalMargin = 4;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean value) {
			enabled = value;
		}

		public int getHorizontalMargin() {
			return horizontalMargin;
		}

		public int getVerticalMargin() {
			return verticalMargin;
		}
	}
}
