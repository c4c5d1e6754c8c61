package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.ChartComponent;
import com.talverex.teechart.Chart;
import com.talverex.teechart.EventResult;
import com.talverex.teechart.drawing.ChartColor;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.series.AnchorPosition;
import com.talverex.teechart.series.Pointer;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.LayoutListener;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Messages;

public class ScrollPagerTool extends MouseTool implements LayoutListener
{
	/**
	 * The min line is drawn at the scroll bar's end value and the max line at its start value.
	 * Each is drawn only when shading is on and its pixel lies strictly inside the axis pixel
	 * range.
	 */
	final void refreshLines()
	{
		if (getOwner() != null)
		{
			getSubChart().getGraphics3D().setGraphics(getParentChart().getGraphics3D());

			if (getScrollBar().getAxis().valueToPixel(getScrollBar().getEndValue()) > getScrollBar().getAxis().minPixel
					&& getScrollBar().getAxis().valueToPixel(getScrollBar().getEndValue()) < getScrollBar().getAxis().maxPixel)
				if (getMinLine().isShading())
					getMinLine().drawAt(getScrollBar().getAxis().valueToPixel(getScrollBar().getEndValue()),
							subChart.getAxes().getBottom().getPosition(), getMinLine().getPenColor());

			if (getScrollBar().getAxis().valueToPixel(getScrollBar().getStartValue()) > getScrollBar().getAxis().minPixel
					&& getScrollBar().getAxis().valueToPixel(getScrollBar().getStartValue()) < getScrollBar().getAxis().maxPixel)
				if (getMaxLine().isShading())
					getMaxLine().drawAt(getScrollBar().getAxis().valueToPixel(getScrollBar().getStartValue()),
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

			// Outside the sub-chart area, the result is forced to IGNORED while both line flags
			// are still set.
			if (!((SubChartHolder)getSubChartTool().getSubList().get(0)).getAreaRect().contains(r.getX(),r.getY()))
				if (rightHeld && wasHovered)
					result = EventResult.IGNORED;

			if (((SubChartHolder)getSubChartTool().getSubList().get(0)).getAreaRect().contains(r.getX(),r.getY()))
			{
					{
						if (r.getType() == 3)
						{
							// A band drag starts only when the press is inside the scroll bar and
							// on neither edge line.
							if (getScrollBar().containsPoint(r.x, r.y)
									&& !getEndLine().isHit(r.x, r.y)
									&& !getStartLine().isHit(r.x, r.y))
							{
								leftHeld = true;
							}

							// Saves the press position in axis units and both band values, so each
							// later move shifts the band relative to the press.
							if (leftHeld)
							{
								dragStart = getSubChart().getAxisAt(0).pixelToValue(r.x);
								startMin = getScrollBar().getEndValue();
								startMax = getScrollBar().getStartValue();
							}

							// Records whether the press landed near each line. The edge lines'
							// dragging flags are only turned on here, never cleared.
							rightHeld = isNearLine(r.x, r.y, getMinLine(), true);
							wasHovered = isNearLine(r.x, r.y, getMaxLine(), false);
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
								// Both ends shift by the same delta, so the band width is kept,
								// and the parent bottom axis follows the band.
								final double newPos = getSubChart().getAxisAt(0).pixelToValue(r.x);
								final double delta = newPos - dragStart;
								getScrollBar().setEndValue(startMin + delta);
								getScrollBar().setStartValue(startMax + delta);
								getParentChart().getAxes().getBottom().setRange(getScrollBar().getEndValue(), 
										getScrollBar().getStartValue());
							}

							updateLineColor(r.x, r.y, getMinLine(), true);
							updateLineColor(r.x, r.y, getMaxLine(), false);
						}
					}
			}

			// Remembers the pressing button for the synchronisation check on later moves.
			if (r.getType() == 3)
				lastButton = r.getButton();

			//keep ScrollBar and bottom axis synchronized 
			if (r.getType() == 5 || r.getType() == 29)
			{
				if (getScrollBar().containsPoint(r.getX(), r.getY()))
					result = EventResult.HANDLED;

				// Copies the parent axis range into the scroll bar only when the last pressed
				// button matches the parent chart's mouse button.
				if (lastButton == getParentChart().getMouse().getButton())
				{
					getScrollBar().setEndValue(getParentChart().getAxes().getBottom().getStart());
					getScrollBar().setStartValue(getParentChart().getAxes().getBottom().getEnd());
				}
			}
			else if (r.getType() == 4)
			{
				getScrollBar().setEndValue(getParentChart().getAxes().getBottom().getStart());
				getScrollBar().setStartValue(getParentChart().getAxes().getBottom().getEnd());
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
	 * A line near the pointer gets minColor. Otherwise the brush gets restColor, which is captured
	 * from the brush the first time it is seen off the line and not highlighted.
	 */
	private void updateLineColor(int x, int y, Pointer pointer, boolean min)
	{
		if (isNearLine(x, y, pointer, min))
			pointer.getBrush().setColor(minColor);
		else
		{
			if (!ChartUtils.isZeroRect(restColor))		
				pointer.getBrush().setColor(restColor);
			else if (pointer.getBrush().getColor() != minColor)
				restColor = pointer.getBrush().getColor();
		}
	}

	private ChartColor minColor = new ChartColor(255, 0, 0, 100);
	private ChartColor restColor = ChartColor.NONE;

	/**
	 * Strict comparisons against the pointer radii, centred on the line's pixel at the sub chart's
	 * bottom axis position.
	 */
	private boolean isNearLine(int x, int y, Pointer pointer, boolean min)
	{
		int xLine = getScrollBar().getAxis().valueToPixel(min ? getScrollBar().getEndValue() : getScrollBar().getStartValue());
		int yLine = getSubChart().getAxes().getBottom().getPosition();

		return Math.abs(xLine - x) < pointer.getHorizRadius()
				&& Math.abs(yLine - y) < pointer.getVertRadius();
	}

	private ChartComponent subChart;
	private ColorBandTool scrollBar;
	private SubChartTool subTool;
	private Pointer minLine;
	private Pointer maxLine;

	public Pointer getMinLine() 
	{
		if (minLine == null)
		{
			minLine = new Pointer(getSubChart().getChart(),getSubChart().getAxisAt(0));
			minLine.setStyle(AnchorPosition.CENTER);
		}
		return minLine;
	}


	public Pointer getMaxLine() 
	{
		if (maxLine == null)
		{
			maxLine = new Pointer(getSubChart().getChart(),getSubChart().getAxisAt(0));
			maxLine.setStyle(AnchorPosition.CENTER);
		}
		return maxLine;

	}

	/**
	 * Created lazily. The listener makes every sub-chart event redraw the pager lines.
	 */
	public ChartComponent getSubChart() 
	{
		if (subChart == null)
		{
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
			// Set before setChart, so the sub tool is never added to the parent chart's tool list
			// and receives events only through this tool.
			subTool.modified = true;
			subTool.setChart(getParentChart());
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
		// Pushes the band back to the parent bottom axis, with the end value as the range start.
		getParentChart().getAxes().getBottom().setRange(getScrollBar().getEndValue(), getScrollBar().getStartValue());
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
			// ToolList.add ends in addIfAbsent, so a tool already listed is not stored twice.
			chart.getTools().add(this);
		}
	}

	@Override
	public String getToolName()
	{
		return Messages.translate("ScrollPager");
	}

}
