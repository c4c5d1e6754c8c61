package com.talverex.teechart.events;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.series.Series2;

/**
 * A pointer event over a series point: the series, the point index and where the pointer is.
 */
public class SeriesMouseEvent extends ChartEvent {

	private final int valueIndex;

	private final Point point;

	public SeriesMouseEvent(Series2 series, int id, int valueIndex, Point point) {
		super(series, id);
		this.valueIndex = valueIndex;
		this.point = point;
	}

	public Series2 getSeries() {
		return (Series2) getSource();
	}

	public int getValueIndex() {
		return valueIndex;
	}

	public Point getPoint() {
		return point;
	}
}
