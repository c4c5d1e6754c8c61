package com.talverex.teechart.axis;

/**
 * A label value passed through an AxisLabelResolver: its index, value and whether labelling
 * should stop.
 */
public class AxisLabelValue {
	private final int index;

	private double value;

	private boolean finished;

	public AxisLabelValue() {
		this(-1, 0, false);
	}

	public AxisLabelValue(int index, double value, boolean finished) {
		this.index = index;
		this.value = value;
		this.finished = finished;
	}

	public int getIndex() {
		return index;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
