package com.talverex.teechart;

import com.talverex.teechart.axis.Walls;

/**
 * A component that shows a chart (ChartWidget and its sub-chart views).
 */
public interface ChartComponent {
	Chart getChart();

	Walls getAxes();

	Zoom getZoom();

	ChartTextLabel getHeader();
}
