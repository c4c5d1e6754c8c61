package com.talverex.teechart.functions;

/**
 * Kind of curve a regression fits.
 */
public enum RegressionMode {
	LINEAR, EXPONENTIAL, LOGARITHMIC
}
