package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Gradient;

/**
 * The pen of the axis line itself.
 */
public class GridSettings extends Brush {

	private Gradient endStyle = Gradient.NONE;

	public GridSettings(Chart chart) {
		super(chart, Color2.BLACK);
		width = 2;
	}

	/**
	 * How the line ends.
	 */
	public Gradient getEndStyle() {
		return endStyle;
	}
}
