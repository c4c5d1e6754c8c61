package com.talverex.teechart.tools;

/**
 * Which lines the cursor tool draws.
 */
public enum CursorStyle {
	HORIZONTAL, VERTICAL, BOTH
}
