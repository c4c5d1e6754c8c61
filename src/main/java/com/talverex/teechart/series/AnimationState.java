package com.talverex.teechart.series;

import java.util.Random;

/**
 * State of a run of random sample points: the current x and y, the step between x values, and
 * the start and range of the y values.
 */
public class AnimationState {

	private final Random generator = new Random();

	/** Current x value; advanced by stepX after each point. */
	public double x;

	/** Current y value. */
	public double y;

	/** Step between consecutive x values. */
	public double stepX;

	/** Lowest y value. */
	public double startY;

	/** Span of the y values. */
	public double rangeY;

	/** Returns a random number in [0, 1). */
	public double random() {
		return generator.nextDouble();
	}
}
