package com.talverex.teechart.axis;

/**
 * A label step an axis handler may adjust.
 */
public class StepValue {
	private double value;

	public StepValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
