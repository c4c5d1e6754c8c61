package com.talverex.teechart.series;

import java.util.ArrayList;

/**
 * The lines of one contour level, each a chain of points.
 */
public class PointList extends ArrayList<PointChain> {

	public PointChain getLine(int index) {
		return get(index);
	}
}
