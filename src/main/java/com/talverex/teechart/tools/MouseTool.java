package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.CursorShape;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.events.EditEvent;
import com.talverex.teechart.events.MouseEvent;
import com.talverex.teechart.events.ScreenEvent;
import com.talverex.teechart.series.Series2;

/**
 * A tool that follows the mouse over one series, or over every series while none is set. Its
 * axes are the series' axes, or the chart's bottom and left axes without a series.
 */
public class MouseTool extends ChartTool {
	protected Series2 series;

	/**
	 * Pixels within which the mouse hits a line or point.
	 */
	protected int tolerance = hitTolerance;

	protected MouseTool(Chart chart) {
		super(chart);
	}

	public Series2 getSeries() {
		return series;
	}

	public void setSeries(Series2 value) {
		if (series != value) {
			series = value;
			notifyChanged();
		}
	}

	public Axis getXAxis() {
		return series != null ? series.getXAxis() : chart.getAxes().getBottom();
	}

	public Axis getYAxis() {
		return series != null ? series.getYAxis() : chart.getAxes().getLeft();
	}

	/**
	 * Screen (move) events; returns the cursor to show, unchanged here.
	 */
	public Cursor handleEvent(ScreenEvent e, Cursor cursor) {
		return cursor;
	}

	/**
	 * Mouse events of tools that edit lines; returns the cursor shape to show, unchanged here.
	 */
	public CursorShape handleEvent(MouseEvent e, CursorShape shape) {
		return shape;
	}

	/**
	 * Mouse press, move and release events; returns the cursor to show, unchanged here.
	 */
	public Cursor onEvent(MouseEvent e, Cursor cursor) {
		return cursor;
	}

	/**
	 * Tells the change listeners that an item is being dragged.
	 */
	protected void fireDragged(EditEvent e) {
		Object[] items = listeners.getListenerList();

		for (int k = (items.length - 2); k >= 0; k -= 2)
			if (items[k] == ChangeListener.class)
				((ChangeListener) items[k + 1]).onEdit(e);
	}

	/**
	 * Tells the change listeners that an edit is done.
	 */
	protected void fireEdited(EditEvent e) {
		Object[] items = listeners.getListenerList();

		for (int k = (items.length - 2); k >= 0; k -= 2)
			if (items[k] == ChangeListener.class)
				((ChangeListener) items[k + 1]).onChanged(e);
	}
}
