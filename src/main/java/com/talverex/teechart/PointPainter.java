package com.talverex.teechart;

import com.talverex.teechart.series.Series2;

/**
 * Takes over drawing series points: when a chart has one, series hand each visible point to it.
 */
public interface PointPainter {
	void drawValue(Series2 series, int valueIndex);
}
