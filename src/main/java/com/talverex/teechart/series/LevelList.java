package com.talverex.teechart.series;

import java.util.ArrayList;

/**
 * The levels of a contour series, lowest first.
 */
public class LevelList extends ArrayList<ContourLevel> {

	public void addLevel(ContourLevel level) {
		add(level);
	}

	public ContourLevel getLevel(int index) {
		return get(index);
	}
}
