package com.talverex.teechart.shapefile;

import com.talverex.teechart.series.SeriesAccess;

/**
 * Abstract base with a load step for subclasses and a series that setSource stores in a protected
 * field.
 */
public abstract class ShapeSource {
	protected SeriesAccess source;

	public abstract void load();
	
	public void setSource(SeriesAccess series) {
		source = series;
	}
	
}
