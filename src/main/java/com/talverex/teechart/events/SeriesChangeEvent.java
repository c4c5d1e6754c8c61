package com.talverex.teechart.events;

/**
 * Tells listeners that the source changed.
 */
public class SeriesChangeEvent extends ChartEvent {

	public SeriesChangeEvent(Object source) {
		super(source);
	}
}
