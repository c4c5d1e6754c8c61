package com.talverex.teechart.drawing;

/**
 * An ellipse given by its centre and radii.
 */
public class Ellipse {
	public Point center = new Point();

	public int xRadius;

	public int yRadius;
}
