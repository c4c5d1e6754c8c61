package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.ChartWidget;
import com.talverex.teechart.Direction;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.events.ScreenEvent;

/**
 * Chart view owned by a {@link SubChartHolder}; refreshing it repaints
 * the holder's chart.
 */
public class ChartView extends ChartWidget {
	
	/**
	 * Owning holder. It may be null, and then refreshView does nothing.
	 */
	private SubChartHolder parent;

	public ChartView(){
		this(null, null);
	}
	
	public ChartView(SubChartHolder parent, Context context) {
		super(context);
		
		this.parent = parent;
		
		getLegend().setVisible(false);
		getHeader().getFont().setSize(7);

		getFooter().setVisible(false);
		getSubHeader().setVisible(false);
		getSubFooter().setVisible(false);

		getZoom().getPen().setEnabled(true);
		getZoom().getPen().setStyle(DashStyle.DOT);

		getPanel().setBorderWidth(0);
		getPanel().setMarginX(0);
		getPanel().setMarginY(0);
		getPanel().getBorder().setStyle(Direction.NONE);
		getPanel().getBorder().setColor(Direction.NONE);
	}

	/**
	 * Paints only the panel and titles.
	 */
	public void paintChart(ScreenEvent e) {
		drawPanel(e);
		drawTitles(e);
	}
	
	@Override
	public void refreshView() {
		// The repaint goes to the renderer of the holder's tool chart, not to this view. Every
		// link in that chain is checked for null first.
		if (parent!=null && parent.getTool()!=null && parent.getTool().getChart()!=null && parent.getTool().getChart().getRenderer()!=null)
			parent.getTool().getChart().getRenderer().repaint();
	}

	public SubChartHolder getIParent() {
		return parent;
	}
}
