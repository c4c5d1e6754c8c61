package com.talverex.teechart.styles;

/**
 * What the formatted text of a series point shows: its label, value, percent, X value, or pairs
 * of these in the order named.
 */
public enum PointLabelStyle {
	VALUE, PERCENT, LABEL, LABEL_PERCENT, LABEL_VALUE, VALUE_LABEL, PERCENT_LABEL, X_VALUE, X_AND_VALUE, X_AND_PERCENT
}
