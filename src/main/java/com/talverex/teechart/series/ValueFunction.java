package com.talverex.teechart.series;

/**
 * Gives the value of a contour series at a grid cell.
 */
public interface ValueFunction {

	double calculate(ContourSeries2 series, int x, int y);
}
