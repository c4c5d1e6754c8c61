package com.talverex.teechart;

/**
 * Cursor shape of a tool handle.
 */
public enum CursorShape {
	DEFAULT, HORIZONTAL_RESIZE, MOVE, RESIZE
}
