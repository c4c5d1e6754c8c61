package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;

/**
 * The grid lines of an axis: a pen drawn across the chart at every step-th tick, or between ticks
 * when midPoints is set. percent is the depth position of the grid in 3D.
 */
public class AxisAnnotation extends AxisGrid {

	/** Grid lines sit halfway between ticks. */
	public boolean midPoints;

	/** True while the grid is drawn with labels annotations. */
	public boolean annotated;

	private int step = 1;

	private int percent;

	public AxisAnnotation(Chart chart) {
		super(chart);
	}

	public int getStep() {
		return step;
	}

	public void setStep(int value) {
		step = setIfChanged(step, Math.max(1, value));
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int value) {
		percent = setIfChanged(percent, value);
	}

	/**
	 * The grid is drawn while visible.
	 */
	@Override
	public boolean isEnabled() {
		return isVisible();
	}
}
