package com.talverex.teechart.series;

/**
 * Chooses the pointer style of each point of a series as it is drawn.
 */
public interface PointModifier {

	/**
	 * @return the style to draw the point at valueIndex with; style is the series' own.
	 */
	AnchorPosition getPointerStyle(Series2 series, int valueIndex, AnchorPosition style);
}
