package com.talverex.teechart;

/**
 * Mouse cursor shown over a chart part.
 */
public enum Cursor {
	DEFAULT, HAND, MOVE, RESIZE_HORIZONTAL, RESIZE_VERTICAL
}
