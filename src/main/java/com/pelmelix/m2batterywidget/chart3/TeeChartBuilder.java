/*
 * Builds a chart widget holding area series. A constructor sets up the panel, walls, axes and
 * titles. setData then adds a usage series and constant horizontal lines for a limit and, if it is
 * positive, an average. fillDataSeries must run first because it sets pointCount, which is the
 * length of each horizontal line. Each line gets its own new custom axis spanning 0 to
 * chartHeight, and the shared seriesIndex counter picks that axis out of the custom axis list.
 */
package com.pelmelix.m2batterywidget.chart3;

import android.content.Context;

import com.talverex.teechart.ChartWidget;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Anchor;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.series.AreaSeries;
import com.talverex.teechart.series.FillStyle;

public class TeeChartBuilder
{
	private AreaSeries dataSeries;
	private AreaSeries thresholdSeries; 
	private AreaSeries averageSeries;
	private ChartWidget chart;
	/**
	 * Index of the next custom axis: it starts at 0 in both constructors and rises by one for each
	 * horizontal line added.
	 */
	private int seriesIndex;
	/**
	 * Set by fillDataSeries and reused as the number of points in each horizontal line.
	 */
	private int pointCount;
	private int chartWidth;
	private int chartHeight;

	
	/**
	 * seriesIndex is the index used by the getAxis(...) calls here and is incremented afterwards,
	 * so the threshold and average additions get consecutive indices starting at 0.
	 */
	private void addThresholdSeries(double value, Color2 color)
    {
		Axis axis = new Axis(false, false, chart.getChart());
		Color2 threshColor = Color2.fromArgb(90,254,216,135);
		chart.getAxes().getCustom().addAxis(axis);
		// The new axis is reached through seriesIndex, which matches its position as long as every
		// custom axis comes from these add methods in order.
		chart.getAxes().getCustom().getAxis(seriesIndex).setMinMax(0.0,chartHeight);
		chart.getAxes().getCustom().getAxis(seriesIndex).setIncrement(1.0);
		chart.getAxes().getCustom().getAxis(seriesIndex).getLabels().getFont().setSize(15);
		chart.getAxes().getCustom().getAxis(seriesIndex).getGrid().setVisible(false);
		chart.getAxes().getCustom().getAxis(seriesIndex).getTitle().getFont().setSize(15);

		thresholdSeries = new AreaSeries(chart.getChart());
		thresholdSeries = styleSeries(thresholdSeries, threshColor, Color2.WHITE);
		
		// Add threshold horizontal line
		thresholdSeries.setCustomYAxis(axis);
		// Repeating one value pointCount times gives a flat line as long as the data, so 24 data
		// points and a limit of 50 give 24 points at 50.
		for(int i = 0;i < pointCount; i++){
			thresholdSeries.add(value);
		}
		seriesIndex++;
    }
	
	/**
	 * Same steps as addThresholdSeries with a different fill, so after a threshold on axis 0 the
	 * average uses axis 1.
	 */
	private void addAverageSeries(double value, Color2 color)
    {
		Axis axis = new Axis(false, false, chart.getChart());
		Color2 averageFill = Color2.fromArgb(90,195,226,106);
		chart.getAxes().getCustom().addAxis(axis);
		chart.getAxes().getCustom().getAxis(seriesIndex).setMinMax(0.0,chartHeight);
		chart.getAxes().getCustom().getAxis(seriesIndex).setIncrement(1.0);
		chart.getAxes().getCustom().getAxis(seriesIndex).getLabels().getFont().setSize(15);
		chart.getAxes().getCustom().getAxis(seriesIndex).getGrid().setVisible(false);
		chart.getAxes().getCustom().getAxis(seriesIndex).getTitle().getFont().setSize(15);

		averageSeries = new AreaSeries(chart.getChart());
		averageSeries = styleSeries(averageSeries, averageFill, Color2.WHITE);
		
		// Add average horizontal line
		averageSeries.setCustomYAxis(axis);
		for(int i = 0;i < pointCount; i++){
			averageSeries.add(value);
		}
		seriesIndex++;
    }
	
	private void fillDataSeries(double[] data){
		Color2 usageFill = Color2.fromArgb(90,136,210,240);
		dataSeries = new AreaSeries(chart.getChart());
		dataSeries = styleSeries(dataSeries, usageFill, Color2.WHITE);
		
		// An empty array leaves pointCount at 0, so the threshold and average lines built after it
		// get no points.
		pointCount = data.length;
		for (int i = 0; i < pointCount; i++) {
			double point = data[i];
			dataSeries.add(point);
		}
		
	}
	
	private AreaSeries styleSeries(AreaSeries series, Color2 color, Color2 borderColor)
	{
		series.getLinePen().setWidth(5);
		series.getXValues().setOrder(FillStyle.NONE);
		series.getBrush2().getGradient().setVisible(true);
		series.getBrush2().getGradient().setStartColor(color);
		series.getBrush2().getGradient().setEndColor(borderColor);
		series.getBrush2().getGradient().setDirection(Anchor.DEFAULT);
		
		// The line colour keeps only the red, green and blue of the fill and leaves out its alpha
		// of 90.
		Color2 borderFill = new Color2(color.getRed(),color.getGreen(),color.getBlue());
		
		series.getPen().setVisible(false);
		series.getLinePen().setColor(borderFill);
		
		return series;
	}
	
	/**
	 * Same as the shorter constructor plus the topTitle settings. configureChart runs first, so
	 * the getHeader() calls here override its getHeader().setVisible(false).
	 */
	public TeeChartBuilder(Context context, int width, int height, int numberOfSeries, String leftTitle, String bottomTitle, String topTitle){
		super();
		chart = new ChartWidget(context);
		seriesIndex = 0;
		pointCount = 0;
		configureChart();
		chart.getChart().getHeader().setVisible(true);
		chart.getChart().getHeader().getFont().setColor(Color2.BLACK);
		chart.getChart().getHeader().getFont().setSize(15);
		chart.getChart().getHeader().setText(topTitle);

		
		chart.getAxes().getLeft().setMinMax(width, height);
		chart.getAxes().getLeft().setIncrement((double) numberOfSeries);
		chart.getZoom().setEnabled(false);				
		chart.getAxes().getLeft().getTitle().getFont().setSize(15);
		chart.getAxes().getLeft().getTitle().setText(leftTitle);
		
		chart.getAxes().getBottom().getLabels().setCustomSize(30);
		chart.getAxes().getBottom().getTitle().getFont().setSize(15);	
		chart.getAxes().getBottom().getTitle().setText(bottomTitle);
		
		this.chartWidth = width;
		this.chartHeight = height;		
	}
	
	/**
	 * Gives the same chart as the longer constructor, except that the header stays hidden as
	 * configureChart leaves it.
	 */
	public TeeChartBuilder(Context context, int width, int height, int numberOfSeries, String leftTitle, String bottomTitle){
		super();
		chart = new ChartWidget(context);
		seriesIndex = 0;
		pointCount = 0;
		configureChart();
		
		chart.getAxes().getLeft().setMinMax(width, height);
		chart.getAxes().getLeft().setIncrement((double) numberOfSeries);
		chart.getZoom().setEnabled(false);				
		chart.getAxes().getLeft().getTitle().getFont().setSize(15);
		chart.getAxes().getLeft().getTitle().setText(leftTitle);
		
		chart.getAxes().getBottom().getLabels().setCustomSize(30);
		chart.getAxes().getBottom().getTitle().getFont().setSize(15);	
		chart.getAxes().getBottom().getTitle().setText(bottomTitle);
		
		this.chartWidth = width;
		this.chartHeight = height;		
	}
	
	private void configureChart(){
		chart.getChart().getLegend().setVisible(false);
		chart.getChart().getHeader().setVisible(false);		
		chart.getAspect().setView3D(false);
		
		chart.getPanel().setColor(Color2.WHITE);
		chart.getPanel().getShadow().setVisible(false);	
		
		chart.getWalls().getBack().getBorder().setVisible(false);
		chart.getWalls().getBack().getBrush().setColor(Color2.WHITE);
		chart.getWalls().getBack().getBrush().getGradient().setVisible(false);
		chart.getWalls().getBack().getShadow().setVisible(false);		
		
		// Y-AXIS CONFIGURATION
		chart.getAxes().getLeft().getLabels().getFont().setSize(15);
		chart.getAxes().getLeft().getGrid().setVisible(false);			
		// X-AXIS CONFIGURATION
		chart.getAxes().getBottom().getLabels().getFont().setSize(15);
		chart.getAxes().getBottom().getGrid().setVisible(false);
	}
	
	public ChartWidget getChart(){
		return chart;
	}
	
	/**
	 * Does nothing before setData, because thresholdSeries is still null then.
	 */
	public void setThresholdVisible(boolean value){
		if(thresholdSeries != null){
			thresholdSeries.setActive(value);
		}
	}
	
	/**
	 * Stays a no-op when setData got an average of 0 or less, since no average series exists then.
	 */
	public void setAverageVisible(boolean value){
		if(averageSeries != null){
			averageSeries.setActive(value);
		}
	}
	
	/**
	 * The limit line is always added, while the average line is added only when average > 0.
	 */
	public void setData(double[] data, double usageLimit, double average){
		fillDataSeries(data);
		addThresholdSeries(usageLimit, null);
		if(average > 0){
			addAverageSeries(average, null);
		}
	}

}
