package com.talverex.teechart.axis;

/**
 * Where axis labels sit: DEFAULT next to the axis, OPPOSITE at the far side of the label space.
 */
public enum LabelAlignment {
	DEFAULT, OPPOSITE
}
