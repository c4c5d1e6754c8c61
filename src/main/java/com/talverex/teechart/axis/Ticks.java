package com.talverex.teechart.axis;

import java.util.ArrayList;

/**
 * The custom labels of an axis; while it holds any, the axis shows these instead of its own.
 */
public class Ticks extends ArrayList<AxisMarker> {

	private final transient Axis axis;

	public Ticks(Axis axis) {
		this.axis = axis;
	}

	public AxisMarker getItem(int index) {
		return get(index);
	}

	/**
	 * Adds a label with the given text at value.
	 */
	public AxisMarker add(double value, String text) {
		AxisMarker m = new AxisMarker(axis.chart, value, text);
		add(m);
		return m;
	}
}
