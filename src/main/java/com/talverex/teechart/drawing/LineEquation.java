package com.talverex.teechart.drawing;

import com.talverex.teechart.LineKind;

/**
 * A line as slope and offset along its major axis (see AbstractCanvas.lineEquation).
 */
public class LineEquation {
	public LineKind kind = LineKind.NONE;

	public double slope;

	public double offset;
}
