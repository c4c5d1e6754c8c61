package com.talverex.teechart;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.axis.AxisCollection;

/**
 * Layout measures of a chart: the wall sizes the axes keep clear of, whether grids run in 3D, and
 * the axes the grid follows. DEFAULT and NORMAL are the text layouts of labels.
 */
public class TextLayout implements java.io.Serializable {

	public static final TextLayout DEFAULT = new TextLayout(null);

	public static final TextLayout NORMAL = new TextLayout(null);

	private final Chart chart;

	private final AxisCollection axes = new AxisCollection();

	private int markWidth;

	private int markHeight;

	public TextLayout(Chart chart) {
		this.chart = chart;
	}

	/**
	 * Axes whose range positions the 3D grid; empty for the chart rectangle.
	 */
	public AxisCollection getAxes() {
		return axes;
	}

	/** Thickness of the left wall. */
	public int getMarkWidth() {
		return markWidth;
	}

	/** Thickness of the bottom wall. */
	public int getMarkHeight() {
		return markHeight;
	}

	public boolean isGrid3D() {
		return chart != null && chart.getAspect().getView3D();
	}

	/**
	 * A size in pixels as the layout uses it.
	 */
	public int measure(int size) {
		return size;
	}

	/**
	 * Space the axis line takes: its pen width when shown.
	 */
	public int measure(Axis axis) {
		return axis.getGridSettings().isVisible() ? axis.getGridSettings().getWidth() : 0;
	}
}
