/*
 * Draws arrow handles at one or both ends of an axis and scrolls that axis by a fixed percentage
 * of its visible range when a handle is clicked. handleEvent converts the event point to
 * across-axis and along-axis coordinates through hitTestPoint, picks the start handle (0) or the
 * end handle (1), and calls moveAxis. moveAxis lets the chart's limiter adjust or veto the range
 * before scrolling. onChartEvent draws the arrows over the same handleSize span that hitTest
 * checks, so the drawn arrows and the click regions line up.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.EventResult;
import com.talverex.teechart.ScrollLimit;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Messages;

public class AxisArrowTool extends AxisTool
{
	private boolean reverse;
	private int handleSize = 16;
	private ArrowSide arrowSide = ArrowSide.BOTH;

	private int stepPercent = 10;

	/**
	 * Returns 0 for the start handle, 1 for the end handle and -1 for neither; x is measured
	 * across the axis and y along it. Both checks are strict: with startPos 50 and handleSize 16,
	 * only y from 51 to 65 hits the start, and x must lie within fewer than hitTolerance pixels of
	 * the axis line.
	 */
	private int hitTest(int x, int y)
	{
		if (Math.abs(x - axis.getPosition()) < hitTolerance)
		{
			if ((arrowSide == ArrowSide.START || arrowSide == ArrowSide.BOTH) && 
					y > axis.startPos && y < axis.startPos + handleSize)
				return 0;
			else if ((arrowSide == ArrowSide.END || arrowSide == ArrowSide.BOTH) && 
					y < axis.endPos && y > axis.endPos - handleSize)
				return 1;
		}

		return -1;
	}

	private int hitTestPoint(Point p)
	{
		// A horizontal axis swaps the coordinates, so hitTest always receives the across-axis
		// coordinate first.
		return axis.isHorizontal() ? hitTest(p.y, p.x) : hitTest(p.x, p.y);
	}

	private void moveAxis(double increment)
	{
		// Nothing moves when the limiter rejects the step.
		boolean accepted = true;

		if (chart.getLimiter() != null)
		{
			// The limiter receives the current user range and the step, and may rewrite start and
			// end and set accepted.
			final ScrollLimit limit = new ScrollLimit();
			limit.start = axis.getUserMin();
			limit.end = axis.getUserMax();

			chart.getLimiter().limit(axis, increment, limit);

			accepted = limit.accepted;

			// The limiter's bounds are applied first, and the scroll below then shifts the axis by
			// the increment on top of them.
			if (accepted)
			{
				axis.setMinimumValue(limit.start);
				axis.setMaximumValue(limit.end);
			}
		}

		if (accepted)
		{
			axis.scroll(increment, false);

			// The limiter is notified only after an accepted scroll.
			if (chart.getLimiter() != null)
				chart.getLimiter().notifyChange(this);
		}	
	}

	private void drawArrow(int position, int offset, int fillColor)
	{
		Point[] radial;

		// The arrow runs handleSize pixels along the axis line: inward from startPos with a
		// positive offset, and inward from endPos with a negative one.
		if (axis.isHorizontal())
		{
			radial = new Point[] {new Point(position + offset, axis.getPosition()), 
					new Point(position, axis.getPosition())};
		}
		else
		{
			radial = new Point[] {new Point(axis.getPosition(), position + offset), 
					new Point(axis.getPosition(), position)};
		}
	
		chart.getGraphics3D().drawArrow(true, radial[0], radial[1], 20, 20, fillColor);

	}

	/**
	 * Created lazily in the brush field inherited from ChartTool.
	 */
	public Marker getArrowBrush()
	{
		if (brush == null)
			brush = new Marker(chart);

		return brush;
	}

	@Override
	public EventResult handleEvent(ToolEvent r, EventResult k)
	{
		if (axis != null && axis.isVisible())
		{
			if (r.getType() == 3)
			{
				// A stepPercent of zero turns off click scrolling.
				if (stepPercent != 0)
				{
					final int hit = hitTestPoint(r.getPoint());

					// Example: user range 0 to 200 with stepPercent 10 gives an increment of 20,
					// so the start handle scrolls by +20 and the end handle by -20; reverse swaps
					// these signs.
					double increment = (axis.getUserMax() - axis.getUserMin()) * stepPercent * 0.01;

					if (reverse)
						increment = -increment;

					if (hit == 0)
						moveAxis(increment);
					else if (hit == 1)
						moveAxis(-increment);

					// The chart is refreshed only when a handle was hit.
					if (hit == 0 || hit == 1)
						chart.setRefreshing(true);
				}		
			}
			else if (r.getType() == 5)
			{
				// For type 5 events over either handle, the result is marked handled and the chart
				// is repainted.
				if (hitTestPoint(r.getPoint()) != -1)
				{
					k = EventResult.HANDLED;	
					chart.setRefreshing(true);
				}
			}
		}

		return k;
	}	

	@Override
	public void onChartEvent(ChartEvent e)
	{
		if (e.getCode() == 54874550 && e.getAction() == 1)
		{
			if (axis != null)
			{
				chart.getGraphics3D().setMarker(getArrowBrush());
				chart.getGraphics3D().setBrush(getBrush());

				// The fill argument is the cached 3D height when auto refresh is on and the axis
				// is visible, and 0 otherwise.
				final int tmp = chart.getView3DSettings().isAutoRefresh() && axis.isVisible() ? 
						chart.getView3DSettings().getCachedHeight() : 0;

				if (arrowSide == ArrowSide.START || arrowSide == ArrowSide.BOTH)
					drawArrow(axis.startPos, handleSize, tmp);

				if (arrowSide == ArrowSide.END || arrowSide == ArrowSide.BOTH)
					drawArrow(axis.endPos, -handleSize, tmp);
			}
		}
	}

	public AxisArrowTool()
	{
		this((Chart)null);
	}

	public AxisArrowTool(Chart chart)
	{
		super(chart);
	}

	@Override
	public String getToolName()
	{
		return Messages.translate("AxisArrowTool");
	}

}
