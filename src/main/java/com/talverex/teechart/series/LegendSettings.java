package com.talverex.teechart.series;

/**
 * How the level labels of a contour series are drawn: shown or not, coloured like their level,
 * the spacing round each label and how many label spots are skipped between two labels.
 */
public class LegendSettings {

	public final ContourSeries series;
	public boolean enabled;
	private boolean shown = true;
	private boolean colored;
	private int spacing = 2;
	private int skip = 1;

	public LegendSettings(ContourSeries series) {
		this.series = series;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isColored() {
		return colored;
	}

	public int getSpacing() {
		return spacing;
	}

	public int getSkip() {
		return skip;
	}
}
