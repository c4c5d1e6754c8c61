package com.talverex.teechart.series;

/**
 * How a clock series writes the hours round its dial.
 */
public enum ClockNumerals {
	DECIMAL, ROMAN
}
