package com.pelmelix.m2batterywidget.chart3;

import android.content.Context;

import com.talverex.teechart.aj;
import com.talverex.teechart.axis.c;
import com.talverex.teechart.drawing.e;
import com.talverex.teechart.drawing.j;
import com.talverex.teechart.series.a_2;
import com.talverex.teechart.series.fx;

/**
 * Builds a chart from one data series plus a constant threshold series and, when the average is
 * positive, a constant average series.
 */
public class TeeChartBuilder
{
	private a_2 dataSeries;
	private a_2 thresholdSeries; 
	private a_2 averageSeries;
	private aj chart;
	private int seriesIndex;
	private int pointCount;
	private int chartWidth;
	private int chartHeight;

	
	/**
	 * seriesIndex is the index used by the a(...) calls here and is incremented afterwards, so the
	 * threshold and average additions get consecutive indices starting at 0.
	 */
	private void addThresholdSeries(double value, e color)
    {
		c axis = new c(false, false, chart.getChart());
		e threshColor = new e(254,216,135,90);
		chart.getAxes().c().a(axis);
		chart.getAxes().c().a(seriesIndex).b(0.0,chartHeight);
		chart.getAxes().c().a(seriesIndex).c(1.0);
		chart.getAxes().c().a(seriesIndex).e().u().a(15);
		chart.getAxes().c().a(seriesIndex).n().c(false);
		chart.getAxes().c().a(seriesIndex).F().u().a(15);

		thresholdSeries = new a_2(chart.getChart());
		thresholdSeries = styleSeries(thresholdSeries, threshColor, e.b);
		
		// Add threshold horizontal line
		thresholdSeries.c(axis);
		// value is repeated once per data point, so fillDataSeries must set pointCount first. With
		// no data points this adds nothing.
		for(int i = 0;i < pointCount; i++){
			thresholdSeries.h(value);
		}
		seriesIndex++;
    }
	
	/**
	 * Same steps as addThresholdSeries with its own fill colour. The shared seriesIndex makes the
	 * index used here depend on the additions made before it.
	 */
	private void addAverageSeries(double value, e color)
    {
		c axis = new c(false, false, chart.getChart());
		e averageFill = new e(195,226,106,90);
		chart.getAxes().c().a(axis);
		chart.getAxes().c().a(seriesIndex).b(0.0,chartHeight);
		chart.getAxes().c().a(seriesIndex).c(1.0);
		chart.getAxes().c().a(seriesIndex).e().u().a(15);
		chart.getAxes().c().a(seriesIndex).n().c(false);
		chart.getAxes().c().a(seriesIndex).F().u().a(15);

		averageSeries = new a_2(chart.getChart());
		averageSeries = styleSeries(averageSeries, averageFill, e.b);
		
		// Add average horizontal line
		averageSeries.c(axis);
		for(int i = 0;i < pointCount; i++){
			averageSeries.h(value);
		}
		seriesIndex++;
    }
	
	private void fillDataSeries(double[] data){
		e usageFill = new e(136,210,240,90);
		dataSeries = new a_2(chart.getChart());
		dataSeries = styleSeries(dataSeries, usageFill, e.b);
		
		// pointCount is kept so the threshold and average series match this length.
		pointCount = data.length;
		for (int i = 0; i < pointCount; i++) {
			double point = data[i];
			dataSeries.h(point);
		}
		
	}
	
	private a_2 styleSeries(a_2 series, e color, e borderColor)
	{
		series.m().b(5);
		series.aB().a(fx.a);
		series.d_().b(true);
		series.d_().a(color);
		series.d_().c(borderColor);
		series.d_().a(j.a);
		
		e borderFill = new e(color.e(),color.f(),color.g());
		
		series.d().c(false);
		series.m().b(borderFill);
		
		return series;
	}
	
	/**
	 * Same as the shorter constructor plus the topTitle settings. configureChart runs first, so
	 * the D() calls here override its D().a(false).
	 */
	public TeeChartBuilder(Context context, int width, int height, int numberOfSeries, String bottomTitle, String leftTitle, String topTitle){
		super();
		chart = new aj(context);
		seriesIndex = 0;
		pointCount = 0;
		configureChart();
		chart.getChart().D().a(true);
		chart.getChart().D().u().a(e.e);
		chart.getChart().D().u().a(15);
		chart.getChart().D().a(topTitle);

		
		chart.getAxes().f().b(width, height);
		chart.getAxes().f().c((double) numberOfSeries);
		chart.getZoom().a(false);				
		chart.getAxes().f().F().u().a(15);
		chart.getAxes().f().F().a(bottomTitle);
		
		chart.getAxes().i().e().h(30);
		chart.getAxes().i().F().u().a(15);	
		chart.getAxes().i().F().a(leftTitle);
		
		this.chartWidth = width;
		this.chartHeight = height;		
	}
	
	/**
	 * seriesIndex and pointCount start at 0. Each setData call adds new series and continues
	 * seriesIndex from where it stopped.
	 */
	public TeeChartBuilder(Context context, int width, int height, int numberOfSeries, String bottomTitle, String leftTitle){
		super();
		chart = new aj(context);
		seriesIndex = 0;
		pointCount = 0;
		configureChart();
		
		chart.getAxes().f().b(width, height);
		chart.getAxes().f().c((double) numberOfSeries);
		chart.getZoom().a(false);				
		chart.getAxes().f().F().u().a(15);
		chart.getAxes().f().F().a(bottomTitle);
		
		chart.getAxes().i().e().h(30);
		chart.getAxes().i().F().u().a(15);	
		chart.getAxes().i().F().a(leftTitle);
		
		this.chartWidth = width;
		this.chartHeight = height;		
	}
	
	private void configureChart(){
		chart.getChart().C().a(false);
		chart.getChart().D().a(false);		
		chart.getAspect().d(false);
		
		chart.getPanel().a(e.u);
		chart.getPanel().c().a(false);	
		
		chart.getWalls().c().j().c(false);
		chart.getWalls().c().e().c(e.u);
		chart.getWalls().c().h().b(false);
		chart.getWalls().c().c().a(false);		
		
		// X-AXIS CONFIGURATION
		chart.getAxes().f().e().u().a(15);
		chart.getAxes().f().n().c(false);			
		// Y-AXIS CONFIGURATION
		chart.getAxes().i().e().u().a(15);
		chart.getAxes().i().n().c(false);
	}
	
	public aj getChart(){
		return chart;
	}
	
	/**
	 * This has no effect before setData has created the series.
	 */
	public void setThresholdVisible(boolean value){
		if(thresholdSeries != null){
			thresholdSeries.g(value);
		}
	}
	
	public void setAverageVisible(boolean value){
		if(averageSeries != null){
			averageSeries.g(value);
		}
	}
	
	/**
	 * Order matters: fillDataSeries sets pointCount, which the threshold and average loops use.
	 * The average is skipped when it is zero or negative, and setAverageVisible then does nothing.
	 * The null colours are unused because the add methods use fixed fills.
	 */
	public void setData(double[] data, double usageLimit, double average){
		fillDataSeries(data);
		addThresholdSeries(usageLimit, null);
		if(average > 0){
			addAverageSeries(average, null);
		}
	}

}
