package com.talverex.teechart.series;

import java.util.ArrayList;

/**
 * Positions of the marks of a series, by point index; entries may be null.
 */
public class MarkPositionList extends ArrayList<MarkPosition> {

	public MarkPosition getPosition(int index) {
		return get(index);
	}

	public void setPosition(int index, MarkPosition position) {
		set(index, position);
	}
}
