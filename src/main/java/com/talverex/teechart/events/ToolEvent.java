package com.talverex.teechart.events;

/**
 * An event raised by a tool; x and y are the pixel position it concerns.
 */
public class ToolEvent extends ScreenEvent {

	public ToolEvent(Object source) {
		super(source, 0, 0, 0, 0, 0);
	}

	public ToolEvent(Object source, int id, int x, int y) {
		super(source, id, x, y, 0, 0);
	}
}
