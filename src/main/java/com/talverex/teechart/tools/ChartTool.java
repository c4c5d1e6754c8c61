/*
 * Base class for chart tools. It binds a tool to a chart, keeps it in that chart's tool list, and
 * holds the pen and brush fields that subclasses create lazily through their own getters. Events
 * and changes go out to listeners stored in a ListenerList. Its flat array is read in (class,
 * listener) pairs, walked from the last pair to the first. setChart moves a tool from one chart's
 * list to another and rebinds the pen and brush. A tool marked modified is never added to a list.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.EventResult;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.series.SeriesAccess;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChangeListener;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ChartMessage;
import com.talverex.teechart.events.LayoutListener;
import com.talverex.teechart.events.ListenerList;
import com.talverex.teechart.events.MouseListener;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.events.ToolEventListener;

public class ChartTool extends ChartElement
{
	/**
	 * Computes an item index range: first comes from getMarginTop, clamped to at least 0. last
	 * comes from getMarginRight, and a negative or past-the-end value becomes count-1. Example: 10
	 * items with top -2 and right 15 give first 0, last 9, valid. An empty series gives last -1
	 * and valid false.
	 */
	static SeriesRange getRange(SeriesAccess series)
	{
		boolean valid;
		final SeriesRange result = new SeriesRange();

		result.first = series.getMarginTop();

		if (result.first < 0)
			result.first = 0;

		result.last = series.getMarginRight();

		if (result.last < 0)
			result.last = series.getItemCount() - 1;
		else if (result.last >= series.getItemCount()) 
			result.last = series.getItemCount() - 1;

		valid = series.getItemCount() > 0 && result.first <= series.getItemCount() && result.last <= series.getItemCount();

		result.valid = valid;

		return result;
	}
	
	protected transient ListenerList listeners;
	private boolean enabled = true;
		
	// Specifies the number of pixels to test for a line or point being "hit" by
	// the mouse.
	static public int hitTolerance = 3;
	
	protected Brush pen = null;
	protected Marker brush = null;
	
	protected ChartTool()
	{
		this((Chart)null);
	}
	
	protected ChartTool(Chart chart)
	{
		super(chart);
		
		// Registration runs before initialize, so subclass initialize overrides execute after the
		// tool is already in the list.
		if (this.chart != null)
			this.chart.getTools().add(this);

		initialize();
	}
		
	/**
	 * Overrides call super.initialize so that the listener list exists before any notify method
	 * walks it.
	 */
	protected Object initialize()
	{
		listeners = new ListenerList();
		return this;
	}
			
	/**
	 * The default forwards the event to ToolEventListeners and returns k unchanged.
	 */
	public EventResult handleEvent(ToolEvent r, EventResult k)
	{
		routeEvent(r);
		return k;
	}
	
	/**
	 * Chart messages (clicks and moves over the chart); returns k unchanged.
	 */
	public EventResult handleEvent(ChartMessage message, EventResult k)
	{
		return k;
	}

	public void onChartEvent(ChartEvent e)
	{
		
	}
	
	protected void routeEvent(ToolEvent r)
	{
		dispatchRoute(r);
	}
	
	@Override
	public void setChart(Chart chart)
	{
		// Setting the same chart does nothing. Otherwise the tool leaves the old list first and
		// then joins the new list, unless it is marked modified.
		if (this.chart != chart)
		{			
			if (this.chart != null)
				this.chart.getTools().removeTool(this);

			super.setChart(chart);

			if (this.chart != null && !modified)
				this.chart.getTools().addIfAbsent(this);			

			if (pen != null)
				pen.setChart(this.chart);

			if (brush != null)
				brush.setChart(this.chart);

			if (this.chart != null)
				this.chart.notifyChanged();
		}		
	}

	public void setEnabled(boolean value)
	{
		// Change listeners for tools are notified after the value is stored.
		enabled = setIfChanged(enabled, value);
		notifyTool(new ChangeEvent(this));	
	}
	
	protected void dispatchRoute(ToolEvent r)
	{
		Object[] items = listeners.getListenerList();
		
		for (int k = (items.length - 2); k >= 0; k -= 2)
		{
			if (items[k] == ToolEventListener.class)
				((ToolEventListener) items[k + 1]).onEvent(r);
		}
	}
	
 	protected void notifyChanged(ChangeEvent e)
	{
		Object[] items = listeners.getListenerList();
		
		for (int k = (items.length - 2); k >= 0; k -= 2)
			if (((Class) items[k]).isAssignableFrom(ChangeListener.class))
				((ChangeListener) items[k + 1]).onChange(e);
	}
	
 	protected void notifyLayout(ChangeEvent e)
	{
		Object[] items = listeners.getListenerList();
		
		for (int k = (items.length - 2); k >= 0; k -= 2)
		{
			if (items[k] == LayoutListener.class)
				((LayoutListener) items[k + 1]).onLayout(e);
		}
	}
 	
 	/**
 	 * Sends onSubChartUpdate to LayoutListeners; ScrollPagerTool reacts by pushing its scroll bar
 	 * range onto the main axis.
 	 */
 	protected void notifyAxes(ChangeEvent e)
	{
		Object[] items = listeners.getListenerList();
		
		for (int k = (items.length - 2); k >= 0; k -= 2)
		{
			if (items[k] == LayoutListener.class)
				((LayoutListener) items[k + 1]).onSubChartUpdate(e);
		}
	}
	
 	protected void notifyMouse(ChangeEvent e)
	{
		Object[] items = listeners.getListenerList();
		
		for (int k = (items.length - 2); k >= 0; k -= 2)
		{
			if (items[k] == MouseListener.class)
				((MouseListener) items[k + 1]).onMouse(e);
		}
	}
 	
 	protected void notifyTool(ChangeEvent e)
	{
		Object[] items = listeners.getListenerList();
		
		for (int k = (items.length - 2); k >= 0; k -= 2)
		{
			if (items[k] == ToolListener.class)
				((ToolListener) items[k + 1]).onToolChanged();
		}
	}
	
 	public boolean isEnabled() 
 	{
		return enabled;
	}

 	/**
 	 * Same as isEnabled.
 	 */
 	public boolean isActive()
 	{
 		return isEnabled();
 	}

 	public void setActive(boolean value)
 	{
 		setEnabled(value);
 	}

 	public void detach()
 	{
 		// Setting a null chart removes the tool from its chart's list.
 		setChart(null);
 	}
 	
 	public String getToolName()
 	{
 		return "";
 	}

 	@Override
 	public String toString()
 	{
 		return getToolName();
 	}
}
