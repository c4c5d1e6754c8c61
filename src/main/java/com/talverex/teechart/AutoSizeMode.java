package com.talverex.teechart;

/**
 * Unit used when sizing automatically.
 */
public enum AutoSizeMode {
	PIXELS, PERCENT
}
