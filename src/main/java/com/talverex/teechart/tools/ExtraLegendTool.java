package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.table.TableSeries;

/**
 * Shows an extra legend besides the main chart legend.
 */
public class ExtraLegendTool extends MouseTool {
	private TableSeries legend;

	/**
	 * Constructor.
	 */
	public ExtraLegendTool() {
		this((Chart) null);
	}

	/**
	 * Constructor.
	 *
	 * @param chart
	 */
	public ExtraLegendTool(Chart chart) {
		super(chart);
	}

	private void applyLegend() {
		Rectangle r = chart.getChartBounds();
		final TableSeries oldLegend = chart.getLegend();

		// The chart's legend is swapped for this one only while drawing, then restored so the main
		// legend is unchanged.
		chart.setLegend(getLegend()); // <-- update pointer
		chart.drawLegend(chart.getCanvas(), r);
		chart.setLegend(oldLegend); // <-- recover
	}

	/**
	 * Gets legend.
	 *
	 * @return the TableSeries legend.
	 */
	public TableSeries getLegend() {
		if (null == legend) {
			legend = new TableSeries(chart);
			// Shows all items and uses custom layout.
			legend.setShowAll(true);
			legend.setFlagged(true);
		}

		return legend;
	}

	@Override
	public void onChartEvent(ChartEvent e) {
		super.onChartEvent(e);

		// Acts only with both a chart and a series.
		if ((e.getCode() == 54874550) && (e.getKind() == 1)
				&& (chart != null) && (this.getSeries() != null)) {

			// The series is reassigned on every such event; drawing happens only while the legend
			// is visible.
			this.getLegend().setSeries(this.getSeries());

			if (this.getLegend().isVisible()) {
				applyLegend();
			}
		}
	}

	@Override
	public String getToolName() {
		return Messages.translate("ExtraLegendTool");
	}
}
