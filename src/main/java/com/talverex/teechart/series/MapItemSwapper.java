package com.talverex.teechart.series;

import com.talverex.teechart.RowSwapper;

/**
 * Swaps two items of a map series while they are sorted for drawing.
 */
public class MapItemSwapper implements RowSwapper {

	private final MapSeries map;

	public MapItemSwapper(MapSeries map) {
		this.map = map;
	}

	public void swap(int a, int b) {
		SeriesItem tmp = map.items[a];
		map.items[a] = map.items[b];
		map.items[b] = tmp;
	}
}
