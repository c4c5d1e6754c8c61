package com.talverex.teechart.events;

import com.talverex.teechart.series.Series2;

/**
 * Raised before (type painting) and after (painted) a series draws.
 */
public class SeriesPaintEvent extends ChartEvent {

	public SeriesPaintEvent(Series2 series, int id, int type) {
		super(series, id, type);
	}
}
