package com.talverex.teechart.tools;

import android.content.Context;

import com.talverex.teechart.ChartWidget;
import com.talverex.teechart.Direction;
import com.talverex.teechart.Zoom;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.events.ChartAdapter;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ScreenEvent;

import java.util.ArrayList;

/**
 * Chart view owned by a {@link SubChartHolder}; refreshing it repaints
 * the holder's chart.
 */
public class ChartView extends ChartWidget {
	
	/**
	 * Owning holder. It may be null, and then refreshView does nothing.
	 */
	private SubChartHolder parent;

	private final ArrayList<ChartAdapter> listeners = new ArrayList<>();

	private Zoom panning;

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
		getPanel().getDecoration().horizontal = Direction.NONE;
		getPanel().getDecoration().vertical = Direction.NONE;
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
		// The repaint goes to the view of the holder's tool chart, not to this view. Every
		// link in that chain is checked for null first.
		if (parent!=null && parent.getTool()!=null && parent.getTool().getChart()!=null && parent.getTool().getChart().getParent()!=null)
			parent.getTool().getChart().getParent().refreshView();

		// Listeners hear of every refresh of this sub chart.
		for (ChartAdapter listener : listeners)
			listener.onChartEvent(new ChartEvent(this));
	}

	public void addListener(ChartAdapter listener) {
		listeners.add(listener);
	}

	/**
	 * Panning settings of the sub chart; only the enabled flag is read.
	 */
	public Zoom getPanning() {
		if (panning == null)
			panning = new Zoom(getChart());

		return panning;
	}

	public SubChartHolder getIParent() {
		return parent;
	}
}
