package com.talverex.teechart.tools;

/**
 * First and last index of the series points a tool looks at; valid is false when there are none.
 */
class SeriesRange {
	int first;
	int last;
	boolean valid;
}
