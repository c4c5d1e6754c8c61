package com.talverex.teechart.functions;

/**
 * The centre value and the number of values of each histogram bin.
 */
class HistogramBins {
	double[] centers;
	double[] counts;
}
