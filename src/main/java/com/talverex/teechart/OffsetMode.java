package com.talverex.teechart;

/**
 * Unit of an axis offset.
 */
public enum OffsetMode {
	PERCENT, PIXELS
}
