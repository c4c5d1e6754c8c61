package com.talverex.teechart.events;

/**
 * A pointer event in chart pixels; see MouseEvent.
 */
public class PointerEvent extends MouseEvent {

	public PointerEvent(Object source, int id, int x, int y, int button, int clicks) {
		super(source, id, x, y, button, clicks);
	}
}
