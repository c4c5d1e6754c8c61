package com.talverex.teechart.axis;

/**
 * What axis labels show: AUTO picks from the series, NONE shows none, VALUE shows computed axis
 * values, MARK the series mark texts, TEXT the series point labels. MANUAL keeps the labels the
 * application set.
 */
public enum IncrementMode {
	AUTO, NONE, VALUE, MARK, TEXT, MANUAL
}
