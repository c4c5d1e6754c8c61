package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.Rectangle;
import com.talverex.teechart.utils.ChartUtils;

/**
 * One entry of a HeaderList. It links to the list's parent tool and lazily builds a ChartView,
 * created immediately when the parent has a tool. getAreaRect turns the sub chart viewport into a
 * rectangle with non-negative components.
 */
public class SubChartHolder 
{
	private ChartView subChart;
	private ChartTool tool;
	private String chartName;
	private Context context;

	public SubChartHolder()
	{
		this((HeaderList)null);		
	}
	
	/**
	 * This form leaves context null, so the ChartView is built without one.
	 */
	public SubChartHolder(HeaderList parent)
	{
		if (parent != null)
		{
			tool = parent.getParent();
			
			if(tool != null)
				getSubChart();
		}
	}
	public SubChartHolder(HeaderList parent, Context context)
	{
		this.context = context;
		
		if (parent != null)
		{
			tool = parent.getParent();
			
			if(tool != null)
				getSubChart();
		}
	}
		
	private void initChart()
	{
		if (!ChartUtils.isNullOrEmpty(chartName))		
		{
			subChart.getChart();
		}
	}
	
	public final ChartView getSubChart()
	{
		if (subChart == null)
		{
			subChart = new ChartView(this, context);
			initChart();
		}		
		return subChart;
	}
	
	public ChartTool getTool()
	{
		return tool;
	}

	/**
	 * Takes the absolute value of every part and rounds the size: a viewport with left -10, top 5
	 * and width -200.6 gives left 10, top 5 and width 201.
	 */
	public Rectangle getAreaRect() 
	{
		final Rectangle rect = getSubChart().getChart().getViewport();		

		return new Rectangle(Math.abs(rect.getLeft()), 
				Math.abs(rect.getTop()),
				ChartUtils.roundToInt(Math.abs(rect.getWidth())),
				ChartUtils.roundToInt(Math.abs(rect.getHeight())));
	}
}
