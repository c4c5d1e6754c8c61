package com.talverex.teechart.functions;

/**
 * A fitted curve: y = factor * x + offset for a linear fit. valid is false when there were no
 * points to fit.
 */
public class RegressionResult {
	public boolean valid;
	public double factor;
	public double offset;
}
