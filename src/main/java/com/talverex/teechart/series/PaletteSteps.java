package com.talverex.teechart.series;

import java.util.ArrayList;

/**
 * The colour steps of a palette series, by ascending value.
 */
public class PaletteSteps extends ArrayList<PaletteStep> {

	public PaletteStep getStep(int index) {
		return get(index);
	}
}
