package com.talverex.teechart;

import com.talverex.teechart.axis.Axis;

/**
 * Decides how far a chart may be scrolled or rotated by tools, and repaints after a change. This
 * default accepts every step.
 */
public class Limiter {

	private final transient Chart chart;

	public Limiter(Chart chart) {
		this.chart = chart;
	}

	/**
	 * Accepts the proposed range of axis as it is.
	 */
	public void limit(Axis axis, double increment, ScrollLimit range) {
		range.accepted = true;
	}

	/**
	 * A tool changed the view.
	 */
	public void notifyChange(Object source) {
		chart.invalidate();
	}

	/**
	 * A tool finished changing the view.
	 */
	public void commit() {
		chart.invalidate();
	}
}
