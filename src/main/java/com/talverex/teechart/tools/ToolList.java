package com.talverex.teechart.tools;

import java.util.ArrayList;

import com.talverex.teechart.Chart;

/**
 * Untyped ArrayList of the tools bound to one chart. add sets the tool's chart and then appends
 * it, unless it is already present or marked modified. Lookup is by identity, and removeTool
 * notifies the chart only when something was removed.
 */
public class ToolList extends ArrayList
{
	public transient Chart chart;
	
	public ToolList(Chart chart)
	{				
		this.chart = chart;
		
	}	
			
	public ChartTool add(ChartTool tool)
	{
		// A tool that belongs to another chart leaves that chart's list here, through
		// ChartTool.setChart.
		tool.setChart(chart);
		return addIfAbsent(tool);
	}
		
	public ChartTool getTool(int index)
	{
		return (ChartTool)get(index);		
	}
		
	ChartTool addIfAbsent(ChartTool item)
	{	
		// indexOf compares references, so two equal but distinct tools can both be added.
		if (indexOf(item) == -1)
		{			
			if (!item.modified)
				super.add(item);
		}

		return item;		
	}

	public void setChart(Chart chart)
	{
		this.chart = chart;
		
		// Each tool's setChart also moves it between the tool lists of its old and new charts.
		for (int t = 0; t < size(); t++)
		{
			ChartTool tool = getTool(t);
			tool.setChart(chart);
		}
	}

	public int indexOf(ChartTool item)
	{
		for (int t = 0; t < size(); t++)
		{
			if (getTool(t) == item)
			{
				return t;
			}
		}

		return -1;
	}
	
	public void removeTool(ChartTool item)
	{
		final int p = indexOf(item);

		if (p != -1) 
		{
			remove(p);
			chart.notifyChanged();
		}		
	}

}
