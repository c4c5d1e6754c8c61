package com.talverex.teechart.series;

/**
 * Extra drawing of an iso-surface; its options say whether it is on.
 */
public class SeriesPainter {

	private final IsoSurfaceSeries series;
	private boolean enabled;

	public SeriesPainter(IsoSurfaceSeries series) {
		this.series = series;
	}

	public SeriesPainter getOptions() {
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}
}
