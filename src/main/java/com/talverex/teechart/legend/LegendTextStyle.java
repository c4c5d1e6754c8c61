package com.talverex.teechart.legend;

/**
 * What a legend row shows for a point: its label alone or with its value or percent.
 */
public enum LegendTextStyle {
	PLAIN, LEFT_VALUE, RIGHT_VALUE, LEFT_PERCENT, RIGHT_PERCENT, X_VALUE, VALUE, PERCENT, X_AND_VALUE, X_AND_PERCENT
}
