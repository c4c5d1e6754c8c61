package com.talverex.teechart.tools;

import com.talverex.teechart.events.ToolEvent;

import java.util.EventListener;

/**
 * Told when a tool changes: a line of an axis tool moved or was released, or the tool was enabled
 * or disabled. Each method does nothing unless overridden.
 */
public interface ToolListener extends EventListener {
	default void onLineMoved(ToolEvent e) {
	}

	default void onLineFixed(ToolEvent e) {
	}

	default void onToolChanged() {
	}
}
