package com.talverex.teechart.functions;

/**
 * Which source values a function reads.
 */
public enum SourceMode {
	OPEN_CLOSE
}
