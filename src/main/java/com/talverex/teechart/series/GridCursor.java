package com.talverex.teechart.series;

/**
 * Walk over the cells of a surface: rows from row to rowEnd by rowStep, and in each row the
 * columns from column to columnEnd by columnStep.
 */
public class GridCursor {

	public final SurfaceSeries series;
	public int row;
	public int rowEnd;
	public int rowStep;
	public int column;
	public int columnEnd;
	public int columnStep;

	public GridCursor(SurfaceSeries series) {
		this.series = series;
	}
}
