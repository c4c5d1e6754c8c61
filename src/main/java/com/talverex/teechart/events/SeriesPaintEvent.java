package com.talverex.teechart.events;

import com.talverex.teechart.series.Series2;

/**
 * Raised before (type painting) and after (painted) a series draws.
 */
public class SeriesPaintEvent extends ChartEvent {

	private final int type;

	public SeriesPaintEvent(Series2 series, int id, int type) {
		super(series, id);
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}
}
