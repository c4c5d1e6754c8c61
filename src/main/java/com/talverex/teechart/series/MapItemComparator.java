package com.talverex.teechart.series;

import com.talverex.teechart.RowComparator;

/**
 * Orders the items of a map series by value, for drawing.
 */
public class MapItemComparator implements RowComparator {

	private final MapSeries map;

	public MapItemComparator(MapSeries map) {
		this.map = map;
	}

	public int compare(int a, int b) {
		return Double.compare(map.items[a].getValue(), map.items[b].getValue());
	}
}
