package com.talverex.teechart.table;

/**
 * How an axis margin is applied.
 */
public enum MarginStyle {
	NORMAL
}
