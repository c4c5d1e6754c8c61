package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.Chart;
import com.talverex.teechart.EventResult;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.series.AnchorPosition;
import com.talverex.teechart.series.Pointer;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.LayoutListener;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Messages;

/**
 * Pairs the main chart with a sub chart that holds a ColorBandTool scroll bar. The band's end
 * value mirrors the main bottom axis's user minimum, and its start value mirrors the user maximum.
 * Events go first to a SubChartTool. Inside the sub chart's area, a press in the band body starts
 * a body drag, presses near the two pointer lines set their dragging flags, and moves shift the
 * band and push its range onto the main axis. Move and release events also copy the main axis
 * range back into the band. The sub tool, the sub chart, the band and the lines are all created
 * lazily.
 */
public class ScrollPagerTool extends MouseTool implements LayoutListener
{
	/**
	 * The sub chart shares the main graphics. A line is drawn only when its pixel position is
	 * strictly inside the band axis and its shading is on: minLine at the end value, maxLine at
	 * the start value.
	 */
	final void refreshLines()
	{
		if (getChart() != null)
		{
			getSubChart().getChart().setGraphics(getChart().getGraphics3D());

			if (getScrollBar().getAxis().valueToPosition(getScrollBar().getEndValue()) > getScrollBar().getAxis().startPos
					&& getScrollBar().getAxis().valueToPosition(getScrollBar().getEndValue()) < getScrollBar().getAxis().endPos)
				if (getMinLine().isShading())
					getMinLine().drawAt(getScrollBar().getAxis().valueToPosition(getScrollBar().getEndValue()),
							subChart.getAxes().getBottom().getPosition(), getMinLine().getPenColor());

			if (getScrollBar().getAxis().valueToPosition(getScrollBar().getStartValue()) > getScrollBar().getAxis().startPos
					&& getScrollBar().getAxis().valueToPosition(getScrollBar().getStartValue()) < getScrollBar().getAxis().endPos)
				if (getMaxLine().isShading())
					getMaxLine().drawAt(getScrollBar().getAxis().valueToPosition(getScrollBar().getStartValue()),
							subChart.getAxes().getBottom().getPosition(), getMaxLine().getPenColor());
		}
	}

	private double zoomStep = 3;

	@Override
	public EventResult handleEvent(ToolEvent r, EventResult k)
	{
		EventResult result = EventResult.IGNORED;

		if (isEnabled())
		{
			result = getSubChartTool().handleEvent(r, k);

			// Outside the sub chart area, while both line flags are set, the sub tool's result is
			// replaced with IGNORED.
			if (!((SubChartHolder)getSubChartTool().getSubList().get(0)).getAreaRect().contains(r.getX(),r.getY()))
				if (rightHeld && wasHovered)
					result = EventResult.IGNORED;

			if (((SubChartHolder)getSubChartTool().getSubList().get(0)).getAreaRect().contains(r.getX(),r.getY()))
			{
					{
						if (r.getType() == 3)
						{
							// A press inside the band but on neither edge line starts a body drag.
							if (getScrollBar().containsPoint(r.getX(), r.getY())
									&& !getScrollBar().getEndLine().isHit(r.getX(), r.getY())
									&& !getScrollBar().getStartLine().isHit(r.getX(), r.getY()))
							{
								leftHeld = true;
							}

							// Saves the pointer value and the band values so that later moves
							// shift by a delta. Example: dragStart 10 with end 20 and start 40,
							// moved to 15, gives end 25, start 45 and a main axis range of 25 to
							// 45.
							if (leftHeld)
							{
								dragStart = getSubChart().getChart().getAxes().getBottom().pixelToValue(r.getX());
								startMin = getScrollBar().getEndValue();
								startMax = getScrollBar().getStartValue();
							}

							rightHeld = isNearLine(r.getX(), r.getY(), getMinLine(), true);
							wasHovered = isNearLine(r.getX(), r.getY(), getMaxLine(), false);
							// The dragging flags are only raised here and never cleared in this
							// method.
							if (!getScrollBar().getEndLine().isDragging())
								getScrollBar().getEndLine().setDragging(rightHeld);
							if (!getScrollBar().getStartLine().isDragging())
								getScrollBar().getStartLine().setDragging(wasHovered);
						}
						else if (r.getType() == 4)
						{
							if (leftHeld)
								leftHeld = false;

							if (rightHeld)
								rightHeld = false;

							if (wasHovered)
								wasHovered = false;
						}
						else if (r.getType() == 5)
						{
							if (leftHeld)
							{
								final double newPos = getSubChart().getChart().getAxes().getBottom().pixelToValue(r.getX());
								final double delta = newPos - dragStart;
								getScrollBar().setEndValue(startMin + delta);
								getScrollBar().setStartValue(startMax + delta);
								getChart().getAxes().getBottom().setRangeSafe(getScrollBar().getEndValue(), 
										getScrollBar().getStartValue());
							}

							// Hover feedback for both lines on every move inside the area.
							updateLineColor(r.getX(), r.getY(), getMinLine(), true);
							updateLineColor(r.getX(), r.getY(), getMaxLine(), false);
						}
					}
			}

			// Every press records its button; move events later compare against it.
			if (r.getType() == 3)
				lastButton = r.getButton();

			//keep ScrollBar and bottom axis synchronized 
			if (r.getType() == 5 || r.getType() == 29)
			{
				if (getScrollBar().containsPoint(r.getX(), r.getY()))
					result = EventResult.HANDLED;

				// Copies the parent axis range into the scroll bar only when the last pressed
				// button matches the button of this event.
				if (lastButton == r.getButton())
				{
					getScrollBar().setEndValue(getChart().getAxes().getBottom().getUserMin());
					getScrollBar().setStartValue(getChart().getAxes().getBottom().getUserMax());
				}
			}
			else if (r.getType() == 4)
			{
				getScrollBar().setEndValue(getChart().getAxes().getBottom().getUserMin());
				getScrollBar().setStartValue(getChart().getAxes().getBottom().getUserMax());
			}
		
		}
		return result;
	}


	@Override
	public void onChartEvent(final ChartEvent e)
	{
		if (isEnabled())
			getSubChartTool().onChartEvent(e);
	}

	private boolean leftHeld = false;
	private boolean rightHeld = false;
	private boolean wasHovered = false;
	private double dragStart;
	private double startMin, startMax;

	/**
	 * Paints the pointer with minColor while the point is near the line. Otherwise it restores
	 * restColor, or, while restColor is still empty, it captures the pointer's current color
	 * unless that color is minColor.
	 */
	private void updateLineColor(int x, int y, Pointer pointer, boolean min)
	{
		if (isNearLine(x, y, pointer, min))
			pointer.getBrush().setColor(minColor);
		else
		{
			if (!restColor.isEmpty())		
				pointer.getBrush().setColor(restColor);
			else if (pointer.getBrush().getColor() != minColor)
				restColor = pointer.getBrush().getColor();
		}
	}

	private Color2 minColor = Color2.fromArgb(100, 255, 0, 0);
	private Color2 restColor = Color2.NONE;

	/**
	 * The hit box is centered on the line's x on the band axis and the sub chart's bottom axis
	 * position, with strict limits of horizRadius and vertRadius.
	 */
	private boolean isNearLine(int x, int y, Pointer pointer, boolean min)
	{
		int xLine = getScrollBar().getAxis().valueToPosition(min ? getScrollBar().getEndValue() : getScrollBar().getStartValue());
		int yLine = getSubChart().getAxes().getBottom().getPosition();

		return Math.abs(xLine - x) < pointer.getHorizRadius()
				&& Math.abs(yLine - y) < pointer.getVertRadius();
	}

	private ChartView subChart;
	private ColorBandTool scrollBar;
	private SubChartTool subTool;
	private Pointer minLine;
	private Pointer maxLine;

	public Pointer getMinLine() 
	{
		if (minLine == null)
		{
			// Both lines are bound to the sub chart's series at index 0.
			minLine = new Pointer(getSubChart().getChart(),getSubChart().getChart().getSeries(0));
			minLine.setStyle(AnchorPosition.LINE);
		}
		return minLine;
	}


	public Pointer getMaxLine() 
	{
		if (maxLine == null)
		{
			maxLine = new Pointer(getSubChart().getChart(),getSubChart().getChart().getSeries(0));
			maxLine.setStyle(AnchorPosition.LINE);
		}
		return maxLine;

	}

	public ChartView getSubChart() 
	{
		if (subChart == null)
		{
			// The first call adds a titled item to the sub list and registers the listener that
			// redraws the lines on chart events.
			subChart = getSubChartTool().getSubList().addTitledItem("SubChartTChart");			
			subChart.addListener(new ScrollPagerListener(this));
		}
		return subChart;
	}

	public SubChartTool getSubChartTool() 
	{
		if (subTool == null)
		{
			subTool = new SubChartTool(context);
			// Marking the sub tool modified keeps setChart from adding it to the main chart's tool
			// list; it is driven only through this tool.
			subTool.modified = true;
			subTool.setChart(getChart());
		}
		return subTool;
	}

	public ColorBandTool getScrollBar() {
		if (scrollBar == null)
			scrollBar = new ColorBandTool(getSubChart().getChart());
		return scrollBar;
	}

	@Override
	public void onLayout(ChangeEvent e)
	{	
	}

	private int lastButton;
	private Context context;


	@Override
	public void onSubChartUpdate(ChangeEvent e) 
	{
		// Pushes the band's end and start values onto the main bottom axis as its range.
		getChart().getAxes().getBottom().setRangeSafe(getScrollBar().getEndValue(), getScrollBar().getStartValue());
	}

	public ScrollPagerTool()
	{
		this((Chart)null);
	}

	public ScrollPagerTool(Chart chart)
	{
		super(chart);		

		if (chart != null)
		{
			// Adding again is harmless because ToolList.add skips tools already in the list.
			chart.getTools().add(this);
		}
	}

	@Override
	public String getToolName()
	{
		return Messages.translate("ScrollPager");
	}

}
