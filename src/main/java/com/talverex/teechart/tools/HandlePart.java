package com.talverex.teechart.tools;

/**
 * Part of a drawn line hit by the mouse.
 */
public enum HandlePart {
	NONE, START, END, LINE
}
