package com.talverex.teechart.axis;

/**
 * Converts between axis values and pixels for an axis.
 */
public interface AxisHandler {

	/** The axis value at a pixel position. */
	double valueAt(int pixels);

	/** The pixel of a value along a horizontal axis. */
	int indexOf(double value);

	/** The pixel of a value along a vertical axis. */
	int positionOf(double value);

	void bind(Axis axis, AxisContext context);

	/** Lets the handler move a label step; the step is kept as it is by default. */
	default void adjustStep(Axis axis, StepValue step) {
	}
}
