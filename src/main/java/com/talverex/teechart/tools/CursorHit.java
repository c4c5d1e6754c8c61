package com.talverex.teechart.tools;

/**
 * Which cursor line a point hits: none, the horizontal, the vertical or both.
 */
public enum CursorHit {
	NONE, HORIZONTAL, VERTICAL, BOTH
}
