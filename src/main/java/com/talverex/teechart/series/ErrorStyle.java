package com.talverex.teechart.series;

/**
 * Style of error bars.
 */
public enum ErrorStyle {
	DEFAULT
}
