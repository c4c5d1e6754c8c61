package com.talverex.teechart.tools;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.series.Series2;

import java.util.EventObject;

/**
 * A CursorTool moved: its pixel position, its position in axis units and the index of the point
 * it snapped to (-1 when none).
 */
public class CursorChangeEvent extends EventObject {
	public final CursorTool tool;
	public final int id;
	public final Series2 series;
	public final Point point;
	public final double x;
	public final double y;
	public final int index;

	public CursorChangeEvent(Object source, CursorTool tool, int id, Series2 series, Point point,
			double x, double y, int index) {
		super(source);
		this.tool = tool;
		this.id = id;
		this.series = series;
		this.point = point;
		this.x = x;
		this.y = y;
		this.index = index;
	}
}
