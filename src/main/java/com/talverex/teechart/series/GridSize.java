package com.talverex.teechart.series;

/**
 * Number of columns and rows of the grid a contour series is built on.
 */
public class GridSize {

	public final ContourSeries2 series;
	public int columns;
	public int rows;

	public GridSize(ContourSeries2 series, int columns, int rows) {
		this.series = series;
		this.columns = columns;
		this.rows = rows;
	}
}
