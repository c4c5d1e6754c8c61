package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Color2;

/**
 * One step of a palette: values up to value take color.
 */
public class PaletteStep {

	public double value;
	public Color2 color;

	public PaletteStep(double value, Color2 color) {
		this.value = value;
		this.color = color;
	}
}
