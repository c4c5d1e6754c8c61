package com.talverex.teechart.events;

/**
 * Tells listeners that the source changed.
 */
public class EditEvent extends ChartEvent {

	public EditEvent(Object source) {
		super(source);
	}
}
