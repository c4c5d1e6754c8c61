package com.talverex.teechart.tools;

/**
 * Size of the drag handles of an axis break.
 */
public enum HandleMode {
	NORMAL, SMALL, LARGE, MARKS
}
