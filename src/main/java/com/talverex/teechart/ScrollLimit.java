package com.talverex.teechart;

/**
 * A proposed axis range while scrolling; the limiter may change start and end or refuse it.
 */
public class ScrollLimit {
	public double start;

	public double end;

	public boolean accepted;
}
