package com.talverex.teechart.series;

import com.talverex.teechart.CursorType;

/**
 * Cursor a series asks for while the mouse is over it, and whether it handled the move.
 */
public class CursorResult {

	public CursorType cursor;
	public boolean handled;

	public CursorResult(CursorType cursor, boolean handled) {
		this.cursor = cursor;
		this.handled = handled;
	}
}
