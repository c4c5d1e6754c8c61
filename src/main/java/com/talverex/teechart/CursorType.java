package com.talverex.teechart;

/**
 * Cursor kind.
 */
public enum CursorType {
	DEFAULT
}
