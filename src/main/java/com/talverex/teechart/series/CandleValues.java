package com.talverex.teechart.series;

/**
 * Sample high, low and close values of one candle.
 */
public class CandleValues {

	public double center;
	public double high;
	public double low;
}
