package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.Marks;

/**
 * The hint text tools show for the point under the mouse, in the look of a series' marks. show()
 * puts the text on the chart view as its tooltip; clear() takes it off.
 */
public class ChartHint {
	private final Chart chart;
	private String text = "";
	private Marks style;

	public ChartHint(Chart chart) {
		this.chart = chart;
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value;
	}

	public void setStyle(Marks value) {
		style = value;
	}

	public void show() {
		if (chart.getParent() != null)
			chart.getParent().setTooltipText(text);
	}

	public void clear() {
		if (chart.getParent() != null)
			chart.getParent().setTooltipText(null);
	}
}
