package com.talverex.teechart.events;

/**
 * Sends a tool event to the ToolEventListener entries of a flat (type, listener) list, as
 * ListenerList.getListenerList gives it.
 */
public final class EventDispatcher {

	private EventDispatcher() {
	}

	public static void dispatch(Object[] items, ToolEvent e) {
		for (int k = 0; k + 1 < items.length; k += 2) {
			if (items[k] == ToolEventListener.class) {
				((ToolEventListener) items[k + 1]).onEvent(e);
			}
		}
	}
}
