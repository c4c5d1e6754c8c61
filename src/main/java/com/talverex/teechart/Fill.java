package com.talverex.teechart;

/**
 * Measured extent of a (multi-line) text: widest line, line count and total height in pixels.
 */
public class Fill {
	public int width;

	public int height;

	public int lines;

	public int lineCount;
}
