/*
 * Owns the chart's six fixed axes plus a collection of extra axes, and fans chart-wide operations
 * out over all of them: setChart, update (range recomputation), layout (bound resets) and prepare
 * (label painting). getWall exposes the axes by index, with the six fields at 0 to 5 and the
 * collection from 6 on. The constructor builds all six fields, so the loops over fields assume
 * they are non-null, while the getters still guard against null. applyBounds turns a pixel
 * rectangle into axis value ranges and hands them to the chart.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.drawing.Graphics;

/**
 * The chart axes: six built-in axes at indices 0 to 5 (left, right, top, bottom, depth, depth
 * top), then the custom axes.
 */
public class Walls extends ChartElement
{
	protected Axis3 top, front;

	private Axis back, right, left, bottom;

	private boolean enabled = true, visible = true;

	private boolean drawBehind = true;

	/**
	 * Extra axes come after the fixed ones in getWall, so entry 0 here is wall 6; with two entries
	 * count() is 8 and index 7 reads entry 1.
	 */
	protected AxisCollection extraWalls = new AxisCollection();

	// the six built-in walls plus any extra ones
	public int count()
	{
		return extraWalls.size() + 6;
	}

	public Axis getWall(int index)
	{
		// An index at or past count() returns null, and so does a negative one, because it is
		// below 6 but matches no case.
		if (index < count())
		{
			// extra walls are indexed after the six built-in ones
			if (index >= 6)
				return extraWalls.getAxis(index - 6);

			switch (index)
			{
				case 0:
					return back;

				case 1:
					return right;

				case 2:
					return left;

				case 3:
					return bottom;

				case 4:
					return top;

				case 5:
					return front;
			}
		}

		return null;
	}

	protected Axis ensureWall(Axis wall)
	{
		// The new axis is not stored in the field, so while a field is null each call hands back a
		// fresh, separate axis.
		return wall == null ? new Axis(chart) : wall;
	}

	public void applyBounds(int x1, int y1, int x2, int y2)
	{
		// Pixel x values go through the top and bottom axes, y values through left and right,
		// with y2 passed before y1.
		chart.setAxisBounds(getTop().valueAt(x1),
				getTop().valueAt(x2),
				getBottom().valueAt(x1),
				getBottom().valueAt(x2),
				getLeft().valueAt(y2),
				getLeft().valueAt(y1),
				getRight().valueAt(y2),
				getRight().valueAt(y1));
	}

	public void prepare(Graphics g)
	{
		// Layout state is optional; when present, it is cleared before any labels are flagged for
		// painting.
		if (chart.getLayoutState() != null)
			chart.getLayoutState().reset();

		if (chart.isAxisShown(back))
			back.setLabelsPainted(true);

		if (chart.isAxisShown(left))
			left.setLabelsPainted(true);

		if (chart.isAxisShown(right))
			right.setLabelsPainted(true);

		// The bottom axis is skipped while chart flag 0 is set, even when the chart reports it as
		// shown.
		if (chart.isAxisShown(bottom) && !chart.isFlagSet(0))
			bottom.setLabelsPainted(true);

		if (chart.isAxisShown(top))
			top.setLabelsPainted(true);

		if (chart.isAxisShown(front))
			front.setLabelsPainted(true);

		for (int t = 0; t < extraWalls.size(); t++)
		{
			Axis w = extraWalls.getAxis(t);

			// Extra axes are flagged by their own auto-labels setting instead of by the chart's
			// isAxisShown check.
			if (w.isLabelsAuto())
				w.setLabelsPainted(true);
		}
	}

	public Walls()
	{
		// Builds the walls with no chart; setChart can attach one later and passes it on to every
		// axis.
		this(null);
	}

	public Walls(Chart chart)
	{
		super(chart);

		extraWalls.setChart(this.chart);

		// The back axis gets a title angle of 90 and left gets 270; left and right also get
		// percent 100 on both the axis and its annotation.
		back = new Axis(this.chart);
		back.getTitle().setAngle(90);

		left = new Axis(false, true, this.chart);
		left.percent = 100;
		left.getAnnotation().setPercent(100);
		left.getTitle().setAngle(270);

		right = new Axis(true, true, this.chart);
		right.percent = 100;
		right.getAnnotation().setPercent(100);

		bottom = new Axis(true, false, this.chart);

		top = new Axis3(false, true, this.chart);
		front = new Axis3(false, false, this.chart);
	}

	@Override
	public void setChart(Chart chart)
	{
		// Each axis and the collection receive this.chart after the superclass has stored it, so
		// all of them point at the same chart.
		super.setChart(chart);

		back.setChart(this.chart);
		right.setChart(this.chart);
		left.setChart(this.chart);
		bottom.setChart(this.chart);
		top.setChart(this.chart);
		front.setChart(this.chart);

		extraWalls.setChart(this.chart);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = setIfChanged(this.enabled, enabled);
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public AxisCollection getCustom()
	{
		return extraWalls;
	}

	/**
	 * update, layout, setChart and prepare each visit the same six fields and then the collection,
	 * so a new fixed axis field has to be added to all four.
	 */
	public void update()
	{
		back.updateRange();
		right.updateRange();
		left.updateRange();
		bottom.updateRange();
		top.updateRange();
		front.updateRange();

		for (int t = 0; t < extraWalls.size(); t++)
			extraWalls.getAxis(t).updateRange();
	}

	public void layout()
	{
		back.resetBounds();
		right.resetBounds();
		left.resetBounds();
		bottom.resetBounds();
		top.resetBounds();
		front.resetBounds();

		for (int t = 0; t < extraWalls.size(); t++)
			extraWalls.getAxis(t).resetBounds();
	}

	public Axis getLeft()
	{
		// These getters map fields to sides as written: getLeft reads back, getTop reads right and
		// getRight reads left, and applyBounds takes its values through this mapping.
		return this.ensureWall(back);
	}

	public Axis getTop()
	{
		return this.ensureWall(right);
	}

	public Axis getRight()
	{
		return this.ensureWall(left);
	}

	public Axis getBottom()
	{
		return this.ensureWall(bottom);
	}

	public Axis3 getDepth()
	{
		// Unlike ensureWall, a missing depth axis is created once and kept in the field.
		if (top == null)
		{
			top = new Axis3(false, true, chart);
		}

		return this.top;
	}

	public Axis getDepthTop()
	{
		if (front == null)
		{
			front = new Axis3(false, false, chart);
		}

		return front;
	}

	public boolean getVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean value)
	{
		this.visible = setIfChanged(this.visible, value);
	}

	/**
	 * Extra space kept between an axis and the plot area: none for the built-in axes.
	 */
	public int getAxisOffset(Axis axis)
	{
		return 0;
	}

	public void setAxisLabelResolver(AxisLabelResolver value)
	{
		// Passes the resolver straight to the chart; Walls keeps none of its own.
		chart.setAxisLabelResolver(value);
	}

	/**
	 * Axes are drawn before the series, so series cover them.
	 */
	public boolean getDrawBehind()
	{
		return this.drawBehind;
	}

	public void setDrawBehind(boolean value)
	{
		this.drawBehind = setIfChanged(this.drawBehind, value);
	}
}
