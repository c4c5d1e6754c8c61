package com.talverex.teechart.drawing;

import com.talverex.teechart.Chart;

/**
 * A fill owned by a chart part.
 */
public class ChartBrush extends Marker {

	public ChartBrush(Chart chart) {
		super(chart);
	}
}
