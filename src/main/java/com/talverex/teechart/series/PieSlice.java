package com.talverex.teechart.series;

import com.talverex.teechart.Rectangle;

/**
 * Angles, in radians from the pie rotation, of one pie slice and its bounds on screen.
 */
public class PieSlice {

	public double startAngle;
	public double endAngle;
	public double midAngle;
	public Rectangle bounds;

	/** True when angle lies between the start and end angles of the slice. */
	public boolean containsAngle(double angle) {
		return angle >= startAngle && angle <= endAngle;
	}
}
