package com.talverex.teechart.palette;

import com.talverex.teechart.Chart;

/**
 * Switches a chart to one of the predefined palettes.
 */
public final class PaletteUtils {

	private PaletteUtils() {
	}

	/**
	 * The chart's palette and its canvas default colours both take the palette's colours.
	 */
	public static void applyPalette(Chart chart, PaletteType type) {
		chart.getPalette().setColors(ColorPalettes.colorsOf(type));
		chart.getGraphics().setDefaultColors(ColorPalettes.colorsOf(type));
		chart.invalidate();
	}
}
