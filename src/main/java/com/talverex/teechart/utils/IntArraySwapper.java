package com.talverex.teechart.utils;

import com.talverex.teechart.RowSwapper;

/**
 * Swaps two entries of an int array.
 */
public class IntArraySwapper implements RowSwapper {

	private final int[] array;

	public IntArraySwapper(int[] array) {
		this.array = array;
	}

	public void swap(int a, int b) {
		int tmp = array[a];
		array[a] = array[b];
		array[b] = tmp;
	}
}
