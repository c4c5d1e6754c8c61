package com.talverex.teechart;

/**
 * Measured extent of a (multi-line) text: widest line in pixels and its lines; height also counts
 * lines (callers multiply it by the font height).
 */
public class Fill {
	public int width;

	public int height;

	public int lines;

	public int lineCount;
}
