package com.talverex.teechart.functions;

/**
 * Whether a function period counts points or a value range.
 */
public enum StepSource {
	POINTS, RANGE
}
