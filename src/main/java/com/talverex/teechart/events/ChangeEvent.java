package com.talverex.teechart.events;

/**
 * Tells listeners that the source changed.
 */
public class ChangeEvent extends ChartEvent {

	public ChangeEvent(Object source) {
		super(source);
	}
}
