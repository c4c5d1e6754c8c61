package com.talverex.teechart;

/**
 * How an image is placed in its rectangle.
 */
public enum ImageMode {
	NORMAL, CENTER, STRETCH, TILE
}
