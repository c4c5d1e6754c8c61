package com.talverex.teechart.palette;

import com.talverex.teechart.drawing.Color2;

import java.io.Serializable;

/**
 * A chart's list of colours for series and points; indexes past the end wrap around.
 */
public class ColorPalettes implements Serializable {

	public static final Color2[] defaultColors = { Color2.fromRgb(255, 0, 0), Color2.fromRgb(0, 128, 0),
			Color2.fromRgb(255, 255, 0), Color2.fromRgb(0, 0, 255), Color2.fromRgb(255, 255, 255),
			Color2.fromRgb(128, 128, 128), Color2.fromRgb(255, 0, 255), Color2.fromRgb(0, 128, 128),
			Color2.fromRgb(0, 0, 128), Color2.fromRgb(128, 0, 0), Color2.fromRgb(0, 255, 0),
			Color2.fromRgb(128, 128, 0), Color2.fromRgb(128, 0, 128), Color2.fromRgb(192, 192, 192),
			Color2.fromRgb(0, 255, 255), Color2.fromRgb(0, 0, 0) };

	/**
	 * Ten steps from blue through green and yellow to red.
	 */
	public static final Color2[] rangeColors = { Color2.fromRgb(0, 0, 255), Color2.fromRgb(0, 85, 255),
			Color2.fromRgb(0, 170, 255), Color2.fromRgb(0, 255, 170), Color2.fromRgb(0, 255, 0),
			Color2.fromRgb(170, 255, 0), Color2.fromRgb(255, 255, 0), Color2.fromRgb(255, 170, 0),
			Color2.fromRgb(255, 85, 0), Color2.fromRgb(255, 0, 0) };

	private Color2[] colors = defaultColors;

	public static Color2[] colorsOf(PaletteType type) {
		return type == PaletteType.RANGE ? rangeColors : defaultColors;
	}

	public Color2[] getColors() {
		return colors;
	}

	public void setColors(Color2[] value) {
		colors = value;
	}

	public Color2 getColor(int index) {
		return colors[index % colors.length];
	}

	public int getCount() {
		return colors.length;
	}
}
