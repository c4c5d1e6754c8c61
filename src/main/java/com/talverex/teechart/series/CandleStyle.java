package com.talverex.teechart.series;

/**
 * How each candle point is drawn.
 */
public enum CandleStyle {
	CANDLESTICK, BAR, OPEN_CLOSE, LINE
}
