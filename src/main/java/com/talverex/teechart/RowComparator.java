package com.talverex.teechart;

/**
 * Compares two rows by index for ChartUtils.sort: negative, zero or positive.
 */
public interface RowComparator {
	int compare(int a, int b);
}
