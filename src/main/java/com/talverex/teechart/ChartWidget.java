package com.talverex.teechart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.talverex.teechart.axis.AxisLabelResolver;
import com.talverex.teechart.axis.Walls;
import com.talverex.teechart.events.ScreenEvent;
import com.talverex.teechart.table.TableSeries;

/**
 * Android view that shows a Chart: onDraw hands the view's canvas to the chart's graphics and
 * paints the chart over the whole view.
 */
public class ChartWidget extends View implements ChartComponent {

	private final Chart chart;

	private LegendResolver legendResolver = new LegendResolver() {
	};

	public ChartWidget(Context context) {
		super(context);
		chart = new Chart(this);
	}

	public Chart getChart() {
		return chart;
	}

	public Walls getAxes() {
		return chart.getAxes();
	}

	public Zoom getZoom() {
		return chart.getZoom();
	}

	public View3DSettings getAspect() {
		return chart.getAspect();
	}

	public Panel getPanel() {
		return chart.getPanel();
	}

	public ChartWalls getWalls() {
		return chart.getWalls();
	}

	public TableSeries getLegend() {
		return chart.getLegend();
	}

	public ChartTextLabel getHeader() {
		return chart.getHeader();
	}

	public ChartTextLabel getSubHeader() {
		return chart.getSubHeader();
	}

	public ChartTextLabel getFooter() {
		return chart.getFooter();
	}

	public ChartTextLabel getSubFooter() {
		return chart.getSubFooter();
	}

	/**
	 * Turns chart values into custom axis labels; null for the default labels.
	 */
	public AxisLabelResolver getAxisLabelResolver() {
		return chart.getAxisLabelResolver();
	}

	public void setAxisLabelResolver(AxisLabelResolver value) {
		chart.setAxisLabelResolver(value);
	}

	/**
	 * The Android view the chart is drawn in: this widget.
	 */
	public View getControl() {
		return this;
	}

	public boolean is3D() {
		return chart.getAspect().getView3D();
	}

	/**
	 * Depth of the 3D view in pixels; 0 in 2D.
	 */
	public int getDepth() {
		return chart.getAspect().getCachedHeight();
	}

	/**
	 * Changes legend texts and bounds; the default keeps them.
	 */
	public LegendResolver getLegendResolver() {
		return legendResolver;
	}

	public void setLegendResolver(LegendResolver value) {
		legendResolver = value;
		chart.invalidate();
	}

	/**
	 * Repaints the chart.
	 */
	public void refreshView() {
		invalidate();
	}

	/**
	 * Paints only the chart's panel, over the chart bounds.
	 */
	public void drawPanel(ScreenEvent e) {
		chart.getPanel().paint(chart.getGraphics(), chart.getBounds());
	}

	/**
	 * Paints the header at the top of the chart bounds.
	 */
	public void drawTitles(ScreenEvent e) {
		Rectangle b = chart.getBounds();
		chart.getGraphics().setFont(chart.getHeader().getTextFont());
		chart.getHeader().paint(chart.getGraphics(),
				new Rectangle(b.left, b.top, b.width, chart.getGraphics().getFontHeight()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.getGraphics().setCanvas(canvas);
		chart.paint(0, 0, getWidth(), getHeight());
	}
}
