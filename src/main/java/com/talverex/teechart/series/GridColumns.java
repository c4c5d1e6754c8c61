package com.talverex.teechart.series;

import java.util.ArrayList;

/**
 * The columns of the cell grid of a contour series; a null entry is a column not yet used.
 */
public class GridColumns extends ArrayList<GridColumn> {

	public final ContourSeries2 series;

	public GridColumns(ContourSeries2 series) {
		this.series = series;
	}

	public GridColumn getColumn(int index) {
		return get(index);
	}

	public void setCapacity(int capacity) {
		ensureCapacity(capacity);
	}
}
