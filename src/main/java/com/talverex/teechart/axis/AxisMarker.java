package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartTextLabel;

/**
 * A custom axis label: a value on the axis and the text shown there (empty for the formatted
 * value).
 */
public class AxisMarker extends ChartTextLabel {

	private double value;

	public AxisMarker(Chart chart, double value, String text) {
		super(chart);
		this.value = value;
		setText(text);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = setIfChanged(this.value, value);
	}
}
