package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.Chart;
import com.talverex.teechart.EventResult;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Messages;

/**
 * Hosts sub charts held in a HeaderList. handleEvent passes a pointer event to each sub chart
 * whose area contains the point. On one chart event code, onChartEvent renders every sub chart
 * into its area on the main chart's graphics, carrying over the current selection. ScrollPagerTool
 * uses this tool for its scroll bar chart.
 */
public class SubChartTool extends ChartTool
{         
	@Override
	public EventResult handleEvent(ToolEvent r, EventResult k)
	{
		// Each containing holder is painted with the event and sets the main refresh flag from its
		// dirty, zoom or panning state. The first one that leaves the main chart dirty ends the
		// loop with HANDLED; if none does, the result is IGNORED.
		for (int i = 0; i < getSubList().size();i++)
		{	
			if (((SubChartHolder)getSubList().get(i)).getAreaRect().contains(r.getX(),r.getY()))
			{
				((ChartView)((SubChartHolder)getSubList().get(i)).getSubChart()).paintChart(r);
				
				getChart().setRefreshing(((SubChartHolder)getSubList().get(i)).getSubChart().getChart().dirty
						|| ((SubChartHolder)getSubList().get(i)).getSubChart().getZoom().isEnabled()
						|| ((SubChartHolder)getSubList().get(i)).getSubChart().getPanning().isEnabled());
				
				if (getChart().dirty)
					return EventResult.HANDLED;
			}
		}
				
		return EventResult.IGNORED;
	}
		
	@Override
	public void onChartEvent(ChartEvent e)
	{
		if (isEnabled() && e.getCode() == 54874550)
		{
			Object st = null;
			
			for (int i = 0; i < getSubList().size();i++)
			{	
				// st keeps the last non-null selection across iterations.
				if (getChart().getGraphics3D().getSelected() != null)
					st = getChart().getGraphics3D().getSelected();
				
				SubChartHolder subSc = (SubChartHolder)getSubList().get(i);
				subSc.getSubChart().getChart().attachGraphics(getChart().getGraphics3D());
				subSc.getSubChart().getChart().getGraphics3D().setSelection(st);
				subSc.getSubChart().getChart().renderTo(getChart().getGraphics3D(), subSc.getAreaRect());
			}
		}
	}
	
	private HeaderList subList;
	private Context context;
	
	public HeaderList getSubList() 
	{
		// Created with the context given at construction, which the chart-only constructors leave
		// null.
		if (subList == null)
			subList = new HeaderList(this, context);
		
		return subList;
	}
	
	public SubChartTool()
	{
		this((Chart)null);
	}
	
	public SubChartTool(Context context)
	{
		this((Chart)null, context);
	}
	
	public SubChartTool(Chart chart)
	{
		super(chart);
	}
	
	public SubChartTool(Chart chart, Context context)
	{
		this(chart);
		this.context = context;
	}
		
	@Override
	public String getToolName()
	{
		return Messages.translate("SubChartTool");
	}
}
