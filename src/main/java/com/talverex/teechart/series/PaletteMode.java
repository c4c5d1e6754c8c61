package com.talverex.teechart.series;

/**
 * How a palette series builds its colour steps.
 */
public enum PaletteMode {
	PALETTE, GRAY, INVERTED_GRAY, SINE, SINE_CYCLE
}
