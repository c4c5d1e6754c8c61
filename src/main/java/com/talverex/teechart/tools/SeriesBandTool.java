package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.localization.Messages;

/**
 * Mouse tool with a band brush and a line pen, created lazily in the inherited brush and pen
 * fields. The constructor colors the band with the highlight color and hides the line. After the
 * base handling, one specific chart event code with action 3 clears both visibility flags.
 */
public class SeriesBandTool extends MouseTool
{
	private boolean lineVisible, bandVisible;
	private boolean showBand = true;
	
	@Override
	public void onChartEvent(ChartEvent e)
	{
		super.onChartEvent(e);

		if (e.getCode() == 54874549 && e.getAction() == 3)
		{
			lineVisible = false;
			bandVisible = false;
		}
	}
	
	public SeriesBandTool()
	{
		this((Chart)null);
	}
	
    public SeriesBandTool(Chart chart)
	{
		super(chart);
	
		// The getters create the brush and pen, so these calls work right after super has set the
		// chart.
		getBandBrush().setColor(Color2.HIGHLIGHT);
		getLinePen().setVisible(false);
	}
		
	public Marker getBandBrush()
	{
		if (brush == null)
			brush = new Marker(chart);
		
		return brush;
	}
    
	public Brush getLinePen()
	{
		if (pen == null)
			pen = new Brush(chart, Color2.GRAY);
		
		return pen;
	}
		
	@Override
	public String getToolName()
	{
		return Messages.translate("SeriesBandTool");
	}
}
