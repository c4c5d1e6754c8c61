package com.talverex.teechart.drawing;

import com.talverex.teechart.DoublePoint;

/**
 * Where two lines cross, and whether the segments really meet.
 */
public class Intersection {
	public DoublePoint point = new DoublePoint();

	public boolean hit;
}
