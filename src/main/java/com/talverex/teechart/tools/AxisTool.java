package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.HitResult;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.events.PointerEvent;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.series.Series2;

/**
 * A tool that works on one axis.
 */
public class AxisTool extends ChartTool {
	protected Axis axis;

	protected AxisTool(Chart chart) {
		super(chart);
	}

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis value) {
		if (axis != value) {
			axis = value;
			notifyChanged();
		}
	}

	/**
	 * The pen the tool draws with, created on first use.
	 */
	public Brush getBrush() {
		if (pen == null)
			pen = new Brush(chart);

		return pen;
	}

	/**
	 * Pointer events over the tool's lines; returns which line the pointer is over, unchanged here.
	 */
	public HitResult handleEvent(PointerEvent e, HitResult result) {
		return result;
	}

	/**
	 * Recomputes the position of a series point; tools that change the axis scale override it.
	 */
	public void resolveValue(Series2 series, int valueIndex) {
		series.recalcItem(valueIndex);
	}

	/**
	 * Tells the tool listeners that a line was released.
	 */
	protected void notifyLayout(ToolEvent e) {
		Object[] items = listeners.getListenerList();

		for (int k = (items.length - 2); k >= 0; k -= 2)
			if (items[k] == ToolListener.class)
				((ToolListener) items[k + 1]).onLineFixed(e);
	}

	/**
	 * Tells the tool listeners that a line moved.
	 */
	protected void notifyAxes(ToolEvent e) {
		Object[] items = listeners.getListenerList();

		for (int k = (items.length - 2); k >= 0; k -= 2)
			if (items[k] == ToolListener.class)
				((ToolListener) items[k + 1]).onLineMoved(e);
	}
}
