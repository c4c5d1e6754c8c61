package com.talverex.teechart.table;

/**
 * Units of a size.
 */
public enum SizeUnits {
	PERCENT
}
