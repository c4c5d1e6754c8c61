package com.talverex.teechart;

/**
 * Swaps two rows by index for ChartUtils.sort.
 */
public interface RowSwapper {
	void swap(int a, int b);
}
