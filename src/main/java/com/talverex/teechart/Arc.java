package com.talverex.teechart;

/**
 * A value range: min and max.
 */
public class Arc {
	public double min;

	public double max;

	public Arc() {
	}

	public Arc(double min, double max) {
		this.min = min;
		this.max = max;
	}
}
