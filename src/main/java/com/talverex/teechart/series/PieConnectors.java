package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;

/**
 * Lines joining each pie slice to its mark: shown or not, and their length in pixels.
 */
public class PieConnectors extends ChartElement {

	private final PieSeries pie;
	private boolean visible;
	private int length = 10;

	public PieConnectors(Chart chart, PieSeries pie) {
		super(chart);
		this.pie = pie;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = setIfChanged(length, value);
	}
}
