package com.talverex.teechart.series;

import java.util.ArrayList;

/**
 * One column of the cell grid of a contour series: for each row, the index of the point in that
 * cell, or -1 when the cell is empty.
 */
public class GridColumn extends ArrayList<Integer> {

	public final ContourSeries2 series;

	public GridColumn(ContourSeries2 series) {
		this.series = series;
	}

	public int getIndex(int row) {
		return get(row);
	}

	public void setIndex(int row, int index) {
		set(row, index);
	}

	/** Same as getIndex: the point index held in the given row. */
	public int getValueIndex(int row) {
		return get(row);
	}
}
