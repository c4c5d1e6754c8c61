package com.talverex.teechart.shapefile;

import com.talverex.teechart.series.Series2;

/**
 * Loads a series from a data source object that is not a series or a shape source.
 */
public final class DataSources {
	private DataSources() {
	}

	/**
	 * Returns whether the series' source could be loaded. The library reads data only from
	 * series, series lists and shape sources, which the series loads itself, so no other source
	 * object is loaded here.
	 */
	public static boolean load(Series2 series) {
		return false;
	}
}
