package com.talverex.teechart.events;

import com.talverex.teechart.Cursor;

import java.util.EventListener;

/**
 * Handles a tool event and tells which cursor to show.
 */
public interface ToolEventListener extends EventListener {
	Cursor onEvent(ToolEvent e);
}
