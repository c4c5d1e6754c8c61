package com.talverex.teechart.tools;

import java.util.EventListener;

/**
 * Told when a CursorTool moves.
 */
public interface CursorChangeListener extends EventListener {
	void cursorChanged(CursorChangeEvent e);
}
