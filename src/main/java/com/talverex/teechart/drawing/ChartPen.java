package com.talverex.teechart.drawing;

import com.talverex.teechart.Chart;

/**
 * A pen owned by a chart part (slice outlines, 3D point lines).
 */
public class ChartPen extends Brush {

	public ChartPen(Chart chart, Color2 color) {
		super(chart, color);
	}

	public ChartPen(Color2 color) {
		super(color);
	}

	public ChartPen(Chart chart, boolean visible) {
		super(chart, visible);
	}
}
