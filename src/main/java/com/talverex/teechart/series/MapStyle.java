package com.talverex.teechart.series;

/**
 * Predefined map loaded by a MapSeries2: the whole world or one region. getValue() is the
 * position in this list.
 */
public enum MapStyle {
	WORLD, AFRICA, ASIA, AUSTRALIA, CENTRAL_AMERICA, EUROPE, EUROPE_15, EUROPE_27, SPAIN, MIDDLE_EAST,
	NORTH_AMERICA, SOUTH_AMERICA, USA, USA_HAWAII_ALASKA;

	public int getValue() {
		return ordinal();
	}

	/** Returns the style at the given position. */
	public static MapStyle fromValue(int value) {
		return values()[value];
	}
}
